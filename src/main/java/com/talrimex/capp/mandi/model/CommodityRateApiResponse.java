/*
 * Pairs a raw response string with the district id and commodity id it belongs to, so the text can
 * be matched back to its request; it carries no Gson annotations and is filled only through its
 * constructor or setters.
 */
package com.talrimex.capp.mandi.model;

public class CommodityRateApiResponse {

    private String districtId;
    private String commodityId;
    private String response;

    public CommodityRateApiResponse(String districtId, String commodityId, String response) {
        this.districtId = districtId;
        this.commodityId = commodityId;
        this.response = response;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }


}
