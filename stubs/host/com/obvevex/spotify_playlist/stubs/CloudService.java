// Stand-in for the app's cloud service (the string setting lambdaUrl), which can't be had here: the
// real one labels a photo and searches a music catalogue. This one does that work in plain form on
// loopback: it decodes the posted photo, takes its dominant colour as the query word, and answers the
// playlists of a small catalogue that carry that word, in catalogue order. Each cover is served by this
// service as a small solid-colour PNG made on the fly.
// Run: java stubs/host/com/obvevex/spotify_playlist/stubs/CloudService.java [port]   (default 8765)
package com.obvevex.spotify_playlist.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class CloudService {
  /** id, name, number of tracks, query word, cover colour. */
  private static final Object[][] CATALOGUE = {
      {"r1", "Red Hot Classics", 42, "red", 0xC62828},
      {"y1", "Sunny Morning", 25, "yellow", 0xFBC02D},
      {"g1", "Forest Walk", 31, "green", 0x2E7D32},
      {"b1", "Deep Blue Sea", 18, "blue", 0x1565C0},
      {"r2", "Fire and Passion", 12, "red", 0xE53935},
      {"d1", "Night Drive", 50, "dark", 0x212121},
      {"w1", "Snow Light", 22, "bright", 0xF5F5F5},
      {"g2", "Green Grooves", 27, "green", 0x66BB6A},
      {"b2", "Blue Hour", 33, "blue", 0x42A5F5},
      {"y2", "Golden Hits", 40, "yellow", 0xFFD54F},
      {"d2", "Midnight Jazz", 15, "dark", 0x424242},
      {"w2", "White Noise", 9, "bright", 0xFFFFFF},
  };
  private static final Pattern PHOTO = Pattern.compile("\"photo_as_base64\"\\s*:\\s*\"([^\"]*)\"");
  private static final Pattern COVER = Pattern.compile("/covers/(\\w+)\\.png");

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
    start(port);
    System.out.println("cloud service stand-in on http://localhost:" + port + "/playlists");
  }

  public static HttpServer start(int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/playlists", CloudService::playlists);
    server.createContext("/covers/", CloudService::cover);
    server.start();
    return server;
  }

  private static void playlists(HttpExchange exchange) throws IOException {
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    String reply;
    try {
      String word = queryWord(decodePhoto(body));
      String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
      StringJoiner playlists = new StringJoiner(",");
      for (Object[] entry : CATALOGUE) {
        if (entry[3].equals(word)) {
          playlists.add(String.format("{\"id\":\"%1$s\",\"uri\":\"spotify:playlist:%1$s\",\"name\":\"%2$s\","
              + "\"external_urls\":{\"spotify\":\"%4$s/playlist/%1$s\"},\"images\":[{\"url\":\"%4$s/covers/%1$s.png\"}],"
              + "\"tracks\":{\"total\":%3$d},\"query\":\"%5$s\"}", entry[0], entry[1], entry[2], host, word));
        }
      }
      reply = "{\"playlist_search_results\":{\"playlists\":[" + playlists + "]}}";
    } catch (IllegalArgumentException | IOException e) {
      reply = "{\"errorMessage\":\"No photo could be read: " + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}";
    }
    send(exchange, "application/json", reply.getBytes(StandardCharsets.UTF_8));
  }

  private static BufferedImage decodePhoto(String body) throws IOException {
    Matcher matcher = PHOTO.matcher(body);
    if (!matcher.find()) {
      throw new IllegalArgumentException("photo_as_base64 is missing");
    }
    // JSON escapes the slash and the line breaks that Android's Base64 puts in.
    String base64 = matcher.group(1).replace("\\/", "/").replace("\\n", "");
    BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
    if (image == null) {
      throw new IllegalArgumentException("not an image");
    }
    return image;
  }

  /** The photo's average colour as a word: dark, bright, or the hue's name. */
  static String queryWord(BufferedImage image) {
    long r = 0, g = 0, b = 0;
    int pixels = image.getWidth() * image.getHeight();
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        int rgb = image.getRGB(x, y);
        r += (rgb >> 16) & 0xFF;
        g += (rgb >> 8) & 0xFF;
        b += rgb & 0xFF;
      }
    }
    float[] hsb = Color.RGBtoHSB((int) (r / pixels), (int) (g / pixels), (int) (b / pixels), null);
    if (hsb[2] < 0.25f) {
      return "dark";
    }
    if (hsb[1] < 0.2f) {
      return hsb[2] > 0.7f ? "bright" : "dark";
    }
    float hue = hsb[0] * 360;
    return hue < 30 || hue >= 330 ? "red" : hue < 90 ? "yellow" : hue < 180 ? "green" : "blue";
  }

  private static void cover(HttpExchange exchange) throws IOException {
    Matcher matcher = COVER.matcher(exchange.getRequestURI().getPath());
    for (Object[] entry : CATALOGUE) {
      if (matcher.matches() && entry[0].equals(matcher.group(1))) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
          for (int x = 0; x < 64; x++) {
            image.setRGB(x, y, (Integer) entry[4]);
          }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, "image/png", png.toByteArray());
        return;
      }
    }
    exchange.sendResponseHeaders(404, -1);
    exchange.close();
  }

  private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
