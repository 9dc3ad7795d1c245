package com.zennomex.fishnchipsrestaurant.model.reponse;

/**
 * Promotion info reply; only the status and message are read.
 */
public class GetPromoInfoResponse extends BaseResponse {

}
