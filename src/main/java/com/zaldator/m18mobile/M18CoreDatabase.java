/*
 * Declares a version-1 Room database over three user tables, with no exported schema, and the DAO
 * getters through which the app reads them; M18CoreDatabase_Impl supplies the tables and the DAO
 * instances.
 */
package com.zaldator.m18mobile;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.zaldator.m18core.bean.User;
import com.zaldator.m18core.bean.UserBusinessEntities;
import com.zaldator.m18core.bean.UserModules;

/** The core module's Room database (m18core.db); Room builds M18CoreDatabase_Impl. */
@Database(entities = {User.class, UserModules.class, UserBusinessEntities.class}, version = 1, exportSchema = false)
public abstract class M18CoreDatabase extends RoomDatabase {
  public abstract UserDao userDao();

  public abstract UserModulesDao userModulesDao();

  public abstract UserBusinessEntitiesDaoContract userBusinessEntitiesDao();
}
