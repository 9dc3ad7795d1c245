/*
 * Adds nothing to BaseResponse; it exists so this reply has its own type.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

public class PlaceOrderResponse extends BaseResponse {
}
