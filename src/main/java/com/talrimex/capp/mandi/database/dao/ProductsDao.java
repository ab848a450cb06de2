/*
 * Declares the Products storage operations: bulk insert; lookups by ad id, by ad id and type, by a
 * single id or by a list of ids; and deletes by id or by ad id, type and ids together.
 */
package com.talrimex.capp.mandi.database.dao;

import com.talrimex.capp.mandi.model.Products;

import java.util.List;

public interface ProductsDao {

    void insertAll(Products... productsConversations);

    List<Products> getByAdId(String ad_id);

    List<Products> getByAdIdAndType(String ad_id,String type);

    Products getById(String id);

    List<Products> getAllByIds(String ad_id,String type,List<String> ids);

    List<Products> getByAdIdTypeAndIds(String ad_id,String type,List<String> ids);

    void deleteById(String id);

    void deleteByAdIdTypeAndIds(String ad_id,String type,List<String> ids);
}
