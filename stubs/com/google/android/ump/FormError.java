package com.google.android.ump;

/**
 * Stand-in for the UMP consent library, which no registry here serves and which is not rebuilt.
 */
public interface FormError {
    int getErrorCode();

    String getMessage();
}
