/*
 * Stand-in for ARouter's runtime (com.alibaba:arouter-api), whose route tables come from its
 * annotation processor and a dex scan that do not run here. It finds the routes itself: every
 * activity of the app's manifest whose class carries @Route(path = ...) (kept in the class file,
 * not at run time, so the class file is read). Only the calls the app makes.
 */
package com.alibaba.android.arouter.launcher;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.facade.Postcard;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class ARouter {
  private static final ARouter INSTANCE = new ARouter();
  private static final String ROUTE = "Lcom/alibaba/android/arouter/facade/annotation/Route;";
  private Map<String, String> routes;

  /**
   * Unlike ARouter, whose getInstance throws until ARouter.init has run, this stub works without
   * any init call.
   */
  public static ARouter getInstance() {
    return INSTANCE;
  }

  /**
   * ARouter throws for an empty path; this stub builds a Postcard for any path, and an unknown one
   * only shows up at navigation.
   */
  public Postcard build(String path) {
    return new Postcard(path);
  }

  /** The activity class that carries @Route(path), or null. */
  public synchronized String findActivity(Context context, String path) {
    if (routes == null) {
      routes = new HashMap<>();
      try {
        ActivityInfo[] activities = context.getPackageManager()
            .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities != null ? activities : new ActivityInfo[0]) {
          String routePath = routeOf(info.name);
          if (routePath != null) routes.put(routePath, info.name);
        }
      } catch (PackageManager.NameNotFoundException e) {
        throw new IllegalStateException(e);
      }
    }
    return routes.get(path);
  }

  /** Reads the path of the class's @Route annotation from its class file. */
  static String routeOf(String className) {
    try (InputStream in = ARouter.class.getClassLoader().getResourceAsStream(className.replace('.', '/') + ".class")) {
      if (in == null) return null;
      DataInputStream data = new DataInputStream(in);
      data.skipBytes(8);
      int count = data.readUnsignedShort();
      String[] utf8 = new String[count];
      for (int i = 1; i < count; i++) {
        int tag = data.readUnsignedByte();
        switch (tag) {
          case 1: utf8[i] = data.readUTF(); break;
          case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: data.skipBytes(4); break;
          case 5: case 6: data.skipBytes(8); i++; break;
          case 7: case 8: case 16: case 19: case 20: data.skipBytes(2); break;
          case 15: data.skipBytes(3); break;
          default: return null;
        }
      }
      data.skipBytes(6);
      data.skipBytes(2 * data.readUnsignedShort());
      for (int members = 0; members < 2; members++) {
        int n = data.readUnsignedShort();
        for (int m = 0; m < n; m++) {
          data.skipBytes(6);
          skipAttributes(data);
        }
      }
      int attributes = data.readUnsignedShort();
      for (int a = 0; a < attributes; a++) {
        String name = utf8[data.readUnsignedShort()];
        int length = data.readInt();
        if (!name.startsWith("Runtime") || !name.endsWith("Annotations")) {
          data.skipBytes(length);
          continue;
        }
        int annotations = data.readUnsignedShort();
        for (int k = 0; k < annotations; k++) {
          String type = utf8[data.readUnsignedShort()];
          int pairs = data.readUnsignedShort();
          for (int p = 0; p < pairs; p++) {
            String element = utf8[data.readUnsignedShort()];
            int valueTag = data.readUnsignedByte();
            if (valueTag != 's') return null;
            String value = utf8[data.readUnsignedShort()];
            if (ROUTE.equals(type) && "path".equals(element)) return value;
          }
        }
      }
      return null;
    } catch (IOException e) {
      return null;
    }
  }

  private static void skipAttributes(DataInputStream data) throws IOException {
    int n = data.readUnsignedShort();
    for (int i = 0; i < n; i++) {
      data.skipBytes(2);
      data.skipBytes(data.readInt());
    }
  }
}
