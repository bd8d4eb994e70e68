/*
 * A Room DAO that reads and writes a user's business entities row by server url and uid, so the
 * same uid on two servers stays apart.
 */
package com.zaldator.m18mobile;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zaldator.m18core.bean.UserBusinessEntities;

/** The user_business_entities table of the core database, by server url and uid. */
@Dao
public interface UserBusinessEntitiesDaoContract {
  @Query("SELECT * FROM user_business_entities WHERE url = :url AND uid = :uid")
  UserBusinessEntities find(String url, long uid);

  /**
   * REPLACE overwrites a row whose key clashes instead of failing.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(UserBusinessEntities... userBusinessEntities);
}
