package com.talrimex.capp.mandi.database.dao;

import com.talrimex.capp.mandi.model.CommodityRateApiResponse;

/**
 * Data access for the cached commodity rate responses, one row per district and commodity.
 */
public interface CommodityRateDao {

    /**
     * Takes the commodity id first, as FetchCommodityRateTask passes them; null when nothing is
     * cached.
     */
    CommodityRateApiResponse getCommodityRate(String commodityId, String districtId);

    /**
     * A second insert for the same district and commodity overwrites the first.
     */
    void insert(CommodityRateApiResponse response);
}
