package com.zennomex.fishnchipsrestaurant.util;

import android.util.Patterns;

/**
 * Checks the form of an email address.
 */
public class EmailPasswordValidationUtil {

    public static boolean isValidEmail(String email) {
        // A null email gives false, since the matcher cannot take null.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
