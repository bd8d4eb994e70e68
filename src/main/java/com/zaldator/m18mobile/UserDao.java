/*
 * A Room DAO that saves a user row, replacing one whose key clashes, and finds it by server url
 * and uid; no match returns null.
 */
package com.zaldator.m18mobile;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zaldator.m18core.bean.User;

/** The user table of the core database, by server url and uid. */
@Dao
public interface UserDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertUser(User user);

  @Query("SELECT * FROM user WHERE url = :url AND uid = :uid")
  User findUser(String url, long uid);
}
