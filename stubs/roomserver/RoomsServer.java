/*
 * Stand-in for the app's rooms server (the AppApi endpoints, reached through the api_base_url
 * setting, e.g. http://127.0.0.1:18080/): users, rooms with passwords, members, card values, kick
 * and delete, kept in memory. Sign-in takes the sign-in stand-in's id token: the base64url JSON
 * {"email": ..., "name": ...}.
 */
package roomserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Serves the endpoints under "/" on the loopback address. Every endpoint but login needs
 * "Authorization: Bearer <api token>"; failures answer a bare status code with no body.
 */
public final class RoomsServer {

  /**
   * serializeNulls keeps members whose value is null in the output, such as "avatar": null or a
   * cleared "current_card_value". Without it Gson would drop those keys from the reply.
   */
  private static final Gson GSON = new GsonBuilder().serializeNulls().create();

  /**
   * Keyed by user id in insertion order, so member lists come out in sign-up order.
   */
  private final Map<Integer, Account> users = new LinkedHashMap<>();
  private final Map<Integer, RoomData> rooms = new LinkedHashMap<>();
  private final SecureRandom random = new SecureRandom();
  /**
   * Ids start at 1 because 0 means "no room" in currentRoomId and "name taken" in a create reply.
   */
  private int nextUserId = 1;
  private int nextRoomId = 1;
  private HttpServer server;

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
    new RoomsServer().start(port);
    System.out.println("Rooms server listening on http://127.0.0.1:" + port + "/");
  }

  public synchronized void start(int port) throws IOException {
    // Binds to the loopback address only. A backlog of 0 lets the system pick its default.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public synchronized void stop() {
    if (server != null) {
      server.stop(0);
      server = null;
    }
  }

  private void handle(HttpExchange exchange) throws IOException {
    // Try-with-resources closes the exchange on every path, including the early error returns
    // below.
    try (exchange) {
      String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      JsonElement reply;
      try {
        // A blank body becomes an empty object so body-less GETs still route. A JSON array or
        // primitive body throws here and ends as 400.
        JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        // The maps and counters are plain collections, so one request at a time runs routing under
        // this lock, the same monitor start and stop use.
        synchronized (this) {
          reply = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
              exchange.getRequestHeaders().getFirst("Authorization"), body);
        }
      } catch (Status status) {
        // A length of -1 sends the status with no body.
        exchange.sendResponseHeaders(status.code, -1);
        return;
      } catch (RuntimeException e) {
        // Unreadable JSON or a field of the wrong type
        exchange.sendResponseHeaders(400, -1);
        return;
      }
      byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
      exchange.sendResponseHeaders(200, bytes.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(bytes);
      }
    }
  }

  private JsonElement route(String method, String path, String auth, JsonObject body) throws Status {
    // Leading and trailing slashes are trimmed, so "GET /api/rooms/" becomes "GET api/rooms".
    String route = method + " " + path.replaceAll("^/+|/+$", "");
    // Login is the only route reached without a bearer token.
    if (route.equals("POST api/user/login")) {
      return login(string(body, "google_auth_code"));
    }
    Account caller = null;
    if (auth != null && auth.startsWith("Bearer ")) {
      String token = auth.substring("Bearer ".length()).trim();
      // Scans every account. If two tokens matched, the last one would win.
      for (Account user : users.values()) {
        if (token.equals(user.token)) {
          caller = user;
        }
      }
    }
    // The token is checked before the path, so an unknown path without a token gets 401 rather
    // than 404.
    if (caller == null) {
      throw new Status(401);
    }
    switch (route) {
      case "GET api/user":
        return userJson(caller, true);
      case "GET api/rooms": {
        JsonArray list = new JsonArray();
        caller.roomIds.forEach(id -> list.add(roomJson(rooms.get(id))));
        return list;
      }
      case "POST api/rooms/create":
        return createRoom(caller, string(body, "room_name"), string(body, "room_pass"));
      case "POST api/rooms/join":
        return joinRoom(caller, string(body, "room_name"), string(body, "room_pass"));
      case "POST api/rooms/leave":
        // The app sends its current room id, or 0 without one; the caller leaves its current room.
        enterRoom(caller, 0);
        return userJson(caller, true);
      case "GET api/rooms/users":
        return members(caller, caller.currentRoomId);
      case "POST api/rooms/kick":
        // A missing user_id makes get() return null, and the NullPointerException ends as 400 in
        // handle.
        return kick(caller, body.get("user_id").getAsInt());
      case "POST api/user/card_value":
        // An absent or null card_value clears the caller's card.
        caller.cardValue = string(body, "card_value");
        return caller.cardValue == null ? JsonNull.INSTANCE : new JsonPrimitive(caller.cardValue);
      default:
        break;
    }
    // For example, "DELETE api/rooms/7" gives id 7. Digits too large for an int throw
    // NumberFormatException, which becomes 400.
    if (method.equals("DELETE") && route.matches("DELETE api/(user|rooms)/\\d+")) {
      int id = Integer.parseInt(route.substring(route.lastIndexOf('/') + 1));
      return route.startsWith("DELETE api/user/") ? deleteUser(caller, id) : deleteRoom(caller, id);
    }
    throw new Status(404);
  }

  private JsonElement login(String idToken) throws Status {
    String email;
    String name;
    try {
      // Any decode or parse failure, including a missing token passed as null, is turned into 401
      // by the catch below.
      String json = new String(Base64.getUrlDecoder().decode(idToken), StandardCharsets.UTF_8);
      JsonObject claims = JsonParser.parseString(json).getAsJsonObject();
      email = string(claims, "email");
      name = string(claims, "name");
    } catch (RuntimeException e) {
      throw new Status(401);
    }
    if (email == null || email.isEmpty()) {
      throw new Status(401);
    }
    Account user = null;
    // Accounts are matched by email, so signing in again keeps the same id, rooms and current
    // room.
    for (Account each : users.values()) {
      if (email.equals(each.email)) {
        user = each;
      }
    }
    if (user == null) {
      user = new Account();
      user.id = nextUserId++;
      user.email = email;
      users.put(user.id, user);
    }
    // The name is refreshed on each login. A new token replaces the old one, so earlier tokens
    // stop working.
    user.name = name;
    // 24 random bytes encode to 32 base64url characters without padding.
    byte[] token = new byte[24];
    random.nextBytes(token);
    user.token = Base64.getUrlEncoder().withoutPadding().encodeToString(token);
    return userJson(user, true);
  }

  private JsonElement deleteUser(Account caller, int id) throws Status {
    // Users may delete only themselves.
    if (id != caller.id) {
      throw new Status(403);
    }
    // Deletion is refused with 409 while the caller owns any room.
    for (RoomData room : rooms.values()) {
      if (room.ownerId == caller.id) {
        throw new Status(409);
      }
    }
    JsonElement reply = userJson(caller, true);
    // The caller's room memberships go with the account. Rooms it joined are left as they are.
    users.remove(caller.id);
    return reply;
  }

  private JsonElement createRoom(Account caller, String name, String password) throws Status {
    // Only the name is required. A null password is stored, and joinRoom then accepts only a null
    // password, because it compares with Objects.equals.
    if (name == null) {
      throw new Status(400);
    }
    // Names match exactly and case-sensitively.
    RoomData taken = roomNamed(name);
    if (taken != null) {
      // id 0 tells the app the name exists; owner_id lets it join its own room instead.
      JsonObject reply = roomJson(taken);
      reply.addProperty("id", 0);
      return reply;
    }
    RoomData room = new RoomData();
    room.id = nextRoomId++;
    room.name = name;
    room.password = password;
    room.ownerId = caller.id;
    rooms.put(room.id, room);
    // The creator moves into the new room at once, which clears its card.
    enterRoom(caller, room.id);
    return roomJson(room);
  }

  private JsonElement joinRoom(Account caller, String name, String password) throws Status {
    RoomData room = roomNamed(name);
    // An unknown name and a wrong password both give 403.
    if (room == null || !Objects.equals(room.password, password)) {
      throw new Status(403);
    }
    enterRoom(caller, room.id);
    return roomJson(room);
  }

  private JsonElement deleteRoom(Account caller, int id) throws Status {
    RoomData room = rooms.get(id);
    if (room == null) {
      throw new Status(404);
    }
    if (room.ownerId != caller.id) {
      throw new Status(403);
    }
    // After removal, the room id is dropped from every user's list, and anyone sitting in it is
    // moved to no room.
    rooms.remove(id);
    for (Account user : users.values()) {
      user.roomIds.remove(id);
      if (user.currentRoomId == id) {
        enterRoom(user, 0);
      }
    }
    return roomJson(room);
  }

  private JsonElement kick(Account caller, int userId) throws Status {
    // Kicking works only in the caller's current room, and only if the caller owns it.
    RoomData room = rooms.get(caller.currentRoomId);
    if (room == null || room.ownerId != caller.id) {
      throw new Status(403);
    }
    Account kicked = users.get(userId);
    // An unknown user id, or a user not in this room, is ignored, and the member list is still
    // returned.
    if (kicked != null && kicked.currentRoomId == room.id) {
      enterRoom(kicked, 0);
    }
    return members(caller, room.id);
  }

  /**
   * Makes roomId the user's current room (0 = none); a new room joins it and clears the card.
   */
  private void enterRoom(Account user, int roomId) {
    // Re-entering the room one is already in keeps the card value.
    if (user.currentRoomId != roomId) {
      user.cardValue = null;
    }
    user.currentRoomId = roomId;
    if (roomId != 0) {
      // roomIds is a set, so joining twice adds nothing. Leaving with 0 leaves the room in the
      // list.
      user.roomIds.add(roomId);
    }
  }

  private JsonArray members(Account caller, int roomId) {
    JsonArray list = new JsonArray();
    // Room 0 means no room, which gives an empty list.
    if (roomId != 0) {
      for (Account user : users.values()) {
        if (user.currentRoomId == roomId) {
          // Only the caller's own entry carries its token and room list.
          list.add(userJson(user, user == caller));
        }
      }
    }
    return list;
  }

  private RoomData roomNamed(String name) {
    for (RoomData room : rooms.values()) {
      // Stored names are never null because createRoom rejects them. A null name passed in matches
      // nothing, so a join with no name gets 403.
      if (room.name.equals(name)) {
        return room;
      }
    }
    return null;
  }

  /**
   * The token and room list go only to the user they belong to.
   */
  private JsonObject userJson(Account user, boolean own) {
    JsonObject json = new JsonObject();
    json.addProperty("id", user.id);
    json.addProperty("current_room_id", user.currentRoomId);
    json.addProperty("name", user.name);
    json.addProperty("email", user.email);
    json.add("avatar", JsonNull.INSTANCE);
    // A null card value is added as JSON null.
    json.addProperty("current_card_value", user.cardValue);
    if (own) {
      json.addProperty("api_token", user.token);
      JsonArray list = new JsonArray();
      // Each id still names a live room, because deleteRoom strips deleted ids from every user's
      // list.
      user.roomIds.forEach(id -> list.add(roomJson(rooms.get(id))));
      json.add("rooms", list);
    }
    return json;
  }

  private static JsonObject roomJson(RoomData room) {
    JsonObject json = new JsonObject();
    json.addProperty("id", room.id);
    json.addProperty("name", room.name);
    json.addProperty("owner_id", room.ownerId);
    return json;
  }

  private static String string(JsonObject json, String key) {
    JsonElement value = json.get(key);
    // getAsString returns a number's or boolean's text. An object or array value throws, which
    // becomes 400.
    return value == null || value.isJsonNull() ? null : value.getAsString();
  }

  private static final class Account {
    int id;
    int currentRoomId;
    String name;
    String email;
    String cardValue;
    String token;
    /**
     * Insertion-ordered, so room lists appear in the order the rooms were first entered.
     */
    final Set<Integer> roomIds = new LinkedHashSet<>();
  }

  private static final class RoomData {
    int id;
    int ownerId;
    String name;
    String password;
  }

  /**
   * An HTTP status answered with no body.
   */
  private static final class Status extends Exception {
    final int code;

    Status(int code) {
      // Suppression and the stack trace are turned off because the exception only carries a status
      // code through route.
      super(null, null, false, false);
      this.code = code;
    }
  }
}
