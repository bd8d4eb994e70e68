/*
 * Room-style data access for the source_pro table. An insertion adapter writes id, source and pro
 * rows, and deleteAll clears the table inside a transaction using a shared, reusable DELETE
 * statement.
 */
package com.zaldator.m18mobile;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaldator.m18erptrdg.bean.wms.SourceIdProId;

import java.util.Collections;
import java.util.List;

public final class SourceProDao implements SourceIdProIdDao {
  public final RoomDatabase                     database;
  public final EntityInsertionAdapter<SourceIdProId> insertAdapter;
  public final SharedSQLiteStatement clearStatement;

  public SourceProDao(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<SourceIdProId>(database) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, and OR REPLACE makes an existing id overwrite that
        // row.
        return "INSERT OR REPLACE INTO `source_pro` (`id`,`source`,`pro`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SourceIdProId entity) {
        statement.bindLong(1, entity.getId());
        // Null strings are bound explicitly as SQL NULL rather than passed to bindString.
        if (entity.getSourceId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSourceId());
        }
        if (entity.getProId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getProId());
        }
      }
    };
    this.clearStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM source_pro";
        return query;
      }
    };
  }

  @Override
  public void deleteAll() {
    // Room rejects this blocking call when it is made from inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = clearStatement.acquire();
    database.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful is skipped and endTransaction rolls the delete
      // back. The statement is released in every case so it can be reused.
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      clearStatement.release(stmt);
    }
  }

  public static List<Class<?>> getDependencies() {
    return Collections.emptyList();
  }
}
