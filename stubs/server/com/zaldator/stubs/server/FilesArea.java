/*
 * Part of the stand-in for the app's ERP server: files and images. Images are kept in memory
 * under a key (two seeded, each upload adds one): read by key (image/getImage/{key}) or by code
 * (imageServlet?code=), uploaded (attach/uploadImage), with the upload limits (attach/imageCriteria).
 * Files are uploaded the same way (attach/uploadFile, answering the file's id) and read back by
 * id (attach/download?id=, its name in the "filename" header), their names by id too
 * (erp/fileName?id=); attach/attachCriteria gives the limits for attachments.
 */
package com.zaldator.stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class FilesArea implements Area {
  private static final String IMAGE_BY_KEY = "jsf/rfws/image/getImage/";

  private final Map<String, byte[]> images = new LinkedHashMap<>();
  private final Map<Long, byte[]> files = new LinkedHashMap<>();
  private final Map<Long, String> names = new LinkedHashMap<>();

  FilesArea(ServerStub server) {
    images.put("IMG1", png(60, 30, 0x1565C0));
    images.put("IMG2", png(30, 60, 0x2E7D32));
    files.put(1L, "%PDF-1.4\n".getBytes());
    files.put(2L, "Minutes of the meeting\n".getBytes());
    names.put(1L, "Agenda.pdf");
    names.put(2L, "Minutes.txt");
  }

  @Override
  public ServerStub.Reply route(Request request) {
    if (request.method.equals("GET") && request.path.startsWith(IMAGE_BY_KEY)) {
      return imageReply(request.path.substring(IMAGE_BY_KEY.length()));
    }
    if (request.method.equals("GET") && request.path.equals("jsf/imageServlet")) {
      return imageReply(request.query.get("code"));
    }
    if (request.method.equals("GET") && request.path.equals("jsf/rfws/erp/fileName")) {
      String name = names.get(Long.valueOf(request.query.getOrDefault("id", "0")));
      return name == null ? ServerStub.error(404, "No file") : ServerStub.ok(name);
    }
    if (request.endpoint == null || !request.endpoint.startsWith("attach/")) {
      return null;
    }
    if (request.uid == null) {
      return ServerStub.TOKEN_EXPIRED;
    }
    if (request.is("GET", "attach/imageCriteria")) {
      JSONObject bySize = new JSONObject(true);
      bySize.put("png", 1024);
      bySize.put("gif", 1);
      JSONObject criteria = new JSONObject(true);
      criteria.put("imgMaxSize", 2048);
      criteria.put("imgMaxSizeSetup", bySize);
      return ServerStub.ok(criteria);
    }
    if (request.is("POST", "attach/uploadImage")) {
      String name = request.query.get("fileName");
      if (name == null || name.isEmpty() || request.bytes.length == 0) {
        return ServerStub.error(400, "No image");
      }
      String code = "IMG" + (images.size() + 1);
      images.put(code, request.bytes);
      JSONObject result = new JSONObject(true);
      result.put("code", code);
      return ServerStub.ok(result);
    }
    if (request.is("POST", "attach/uploadFile")) {
      if (request.query.get("fileName") == null || request.bytes.length == 0) {
        return ServerStub.error(400, "No file");
      }
      long id = files.size() + 1;
      files.put(id, request.bytes);
      names.put(id, request.query.get("fileName"));
      JSONObject result = new JSONObject(true);
      result.put("id", id);
      return ServerStub.ok(result);
    }
    if (request.is("GET", "attach/download")) {
      Long id = Long.valueOf(request.query.getOrDefault("id", "0"));
      return !files.containsKey(id) ? ServerStub.error(404, "No file")
          : ServerStub.bytes(files.get(id), "application/octet-stream").header("filename", URLEncoder.encode(names.get(id), StandardCharsets.UTF_8));
    }
    if (request.is("GET", "attach/attachCriteria")) {
      JSONObject bySize = new JSONObject(true);
      bySize.put("pdf", 4096);
      bySize.put("exe", 1);
      JSONObject criteria = new JSONObject(true);
      criteria.put("attachMaxSize", 10240);
      criteria.put("attachMaxSizeSetup", bySize);
      return ServerStub.ok(criteria);
    }
    return null;
  }

  private ServerStub.Reply imageReply(String code) {
    byte[] data = code == null ? null : images.get(code);
    return data == null ? ServerStub.error(404, "No image " + code) : ServerStub.bytes(data, "image/png");
  }

  /** A PNG of one colour. */
  static byte[] png(int width, int height, int rgb) {
    ByteArrayOutputStream pixels = new ByteArrayOutputStream();
    try (DeflaterOutputStream out = new DeflaterOutputStream(pixels)) {
      for (int y = 0; y < height; y++) {
        out.write(0);
        for (int x = 0; x < width; x++) {
          out.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
        }
      }
    } catch (java.io.IOException e) {
      throw new IllegalStateException(e);
    }
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
    chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array());
    chunk(png, "IDAT", pixels.toByteArray());
    chunk(png, "IEND", new byte[0]);
    return png.toByteArray();
  }

  private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
    CRC32 crc = new CRC32();
    crc.update(type.getBytes());
    crc.update(data);
    png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
    png.writeBytes(type.getBytes());
    png.writeBytes(data);
    png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
  }
}
