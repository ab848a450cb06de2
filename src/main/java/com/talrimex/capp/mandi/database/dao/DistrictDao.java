package com.talrimex.capp.mandi.database.dao;

import com.talrimex.capp.mandi.model.District;

import java.util.List;

/**
 * Data access for the District table.
 */
public interface DistrictDao {

    /**
     * Rows with a clashing key replace the stored ones, and the list commits as one transaction.
     */
    void insert(List<District> districts);

    void deleteAll();

    List<District> getAll();
}
