package games.moisoni.google_iab.type;

/**
 * Stand-in for the google_iab billing library, which no registry here serves; billing is not rebuilt.
 */
public enum ProductType { INAPP }
