/*
 * A Room DAO that stores a user's modules, replacing rows whose key clashes, and reads them back
 * by server url and uid, returning null when no row matches.
 */
package com.zaldator.m18mobile;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zaldator.m18core.bean.UserModules;

/** The user_modules table of the core database, by server url and uid. */
@Dao
public interface UserModulesDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(UserModules... modules);

  @Query("SELECT * FROM user_modules WHERE url = :url AND uid = :uid")
  UserModules findModules(String url, long uid);
}
