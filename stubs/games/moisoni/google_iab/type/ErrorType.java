package games.moisoni.google_iab.type;

/**
 * Stand-in for the google_iab billing library, which no registry here serves; billing is not rebuilt.
 */
public enum ErrorType {
    BILLING_UNAVAILABLE, ITEM_UNAVAILABLE, SERVICE_UNAVAILABLE, DEVELOPER_ERROR, ITEM_ALREADY_OWNED,
    ITEM_NOT_OWNED, USER_CANCELED, CONSUME_ERROR, CONSUME_WARNING, ACKNOWLEDGE_ERROR, ACKNOWLEDGE_WARNING
}
