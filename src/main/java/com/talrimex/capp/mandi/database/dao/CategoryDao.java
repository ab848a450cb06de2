package com.talrimex.capp.mandi.database.dao;

import com.talrimex.capp.mandi.model.Category;

import java.util.List;

/**
 * Data access for the Category table.
 */
public interface CategoryDao {

    /**
     * Clashing rows are replaced, and the whole list commits or none does.
     */
    void insert(List<Category> categories);

    void deleteAll();

    List<Category> getAll();
}
