/*
 * Adds nothing to BaseResponse; it only gives this reply its own type.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

public class ForgotPasswordResponse extends BaseResponse {
}
