package com.obnerel.tycoonvault.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnerel.tycoonvault.TycoonVault;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The whole price world: gold, silver, the wine and whisky indices, the
 * watches, wine producers, distilleries and gold products, loaded once from
 * the bundled data files.
 */
public final class VaultData {

  private static VaultData instance;

  /**
   * Slots seed each series' own random stream and groups a shared one. Gold 0, wine 1, whisky 2,
   * silver 3, watches from 100, distilleries from 200.
   */
  public final Series gold = readCsv("gold.csv", 0, 0, 0.04, 0.15, 0.04);
  public final Series silver = readCsv("silver.csv", 3, 0, 0.03, 0.25, 0.03);
  public final Series wineIndex;
  public final Series whiskyIndex;
  public final Map<String, Watch> watches;
  public final Map<String, Producer> producers;
  public final int lastVintage;
  public final Map<String, Distillery> distilleries;
  public final Map<String, GoldProduct> goldProducts;

  public record Watch(
      String id,
      String maker,
      int from,
      boolean auctionOnly,
      /** case/dial/bezel/shape, joined by slashes. */
      String look,
      Series prices) {
  }

  public record Producer(
      String id,
      double base,
      int firstVintage,
      int color,
      String region,
      int release,
      Map<Integer, Double> vintages,
      double fallback,
      /** Declared years. Empty means none. */
      Set<Integer> declared,
      /** 0 when not given. */
      int declaredUntil,
      /** 0 when not given. */
      double declaredRate) {

    public boolean declaresOnly() {
      return !declared.isEmpty();
    }
  }

  public record Distillery(
      String id,
      double base,
      int founded,
      /** Year of closure; 0 means still open. */
      int closed,
      int color,
      boolean auctionOnly,
      int[] ages,
      Series[] bottlings) {

    public boolean hasBottlings() {
      return ages.length > 0;
    }

    /** Whether a batch year falls within the working life. */
    public boolean distilled(int year) {
      // The closing year itself still counts.
      return year >= founded && (closed == 0 || year <= closed);
    }
  }

  public record GoldProduct(
      String id,
      String metal,
      double ounces,
      double fineness,
      double grams,
      double premium,
      /** First day on sale. */
      int from,
      /** Last day on sale. */
      int until,
      boolean annual,
      boolean auctionOnly,
      /** Year → price for numismatic issues. */
      Map<Integer, Double> numismatic) {

    public boolean silver() {
      return "silver".equals(metal);
    }

    public boolean onSale(int day) {
      // Both ends are inclusive, and auction-only products are never on sale.
      return !auctionOnly && day >= from && day <= until;
    }

    /** Whether the year falls within the years. */
    public boolean minted(int year) {
      // Compares only calendar years. A product sold from mid-2010 counts as minted for all of
      // 2010.
      return year >= LocalDate.ofEpochDay(from).getYear()
          && year <= LocalDate.ofEpochDay(until).getYear();
    }
  }

  private VaultData() {
    JsonObject indices = json("indices.json");
    this.wineIndex = series(indices.getAsJsonArray("wine"), 1, 1, 0.03, 0.10, 0.05);
    this.whiskyIndex = series(indices.getAsJsonArray("whisky"), 2, 2, 0.03, 0.12, 0.04);

    Map<String, Watch> w = new LinkedHashMap<>();
    // Watches take slots in file order, so reordering the file changes every watch's future path.
    // More than 100 watches would reach the distillery slots.
    int slot = 100;
    for (JsonElement e : json("watches.json").getAsJsonArray("watches")) {
      JsonObject o = e.getAsJsonObject();
      // Looks are joined by slashes, so no part may contain one.
      String look = o.get("case").getAsString()
          + "/" + o.get("dial").getAsString()
          + "/" + o.get("bezel").getAsString()
          + "/" + o.get("shape").getAsString();
      w.put(o.get("id").getAsString(),
          new Watch(o.get("id").getAsString(), o.get("maker").getAsString(),
              day(o.get("from").getAsString()), o.get("auctionOnly").getAsBoolean(), look,
              series(o.getAsJsonArray("prices"), slot++, 3, 0.03, 0.12, 0.05)));
    }
    this.watches = Collections.unmodifiableMap(w);

    JsonObject wines = json("wines.json");
    this.lastVintage = wines.get("lastVintage").getAsInt();
    JsonObject regions = wines.getAsJsonObject("regions");
    Map<String, Producer> p = new LinkedHashMap<>();
    for (JsonElement e : wines.getAsJsonArray("producers")) {
      JsonObject o = e.getAsJsonObject();
      String region = o.get("region").getAsString();
      JsonObject r = regions.getAsJsonObject(region);
      // Every producer's region must have a chart in "regions".
      if (r == null) {
        throw new IllegalStateException("wine region without chart: " + region);
      }
      // The region chart comes first, then the producer's own vintages replace it year by year.
      Map<Integer, Double> v = new TreeMap<>(years(r.getAsJsonObject("vintages")));
      if (o.has("vintages")) {
        v.putAll(years(o.getAsJsonObject("vintages")));
      }
      Set<Integer> declared = new TreeSet<>();
      if (o.has("declared")) {
        for (JsonElement y : o.getAsJsonArray("declared")) {
          declared.add(y.getAsInt());
        }
      }
      p.put(o.get("id").getAsString(),
          new Producer(o.get("id").getAsString(), o.get("base").getAsDouble(),
              o.get("firstVintage").getAsInt(), color(o.get("color").getAsString()), region,
              o.get("release").getAsInt(), Collections.unmodifiableMap(v),
              r.get("default").getAsDouble(), Collections.unmodifiableSet(declared),
              o.has("declaredUntil") ? o.get("declaredUntil").getAsInt() : 0,
              o.has("declaredRate") ? o.get("declaredRate").getAsDouble() : 0));
    }
    this.producers = Collections.unmodifiableMap(p);

    Map<String, Distillery> d = new LinkedHashMap<>();
    int dslot = 200;
    for (JsonElement e : json("distilleries.json").getAsJsonArray("distilleries")) {
      JsonObject o = e.getAsJsonObject();
      // A distillery without bottlings gets empty arrays, and hasBottlings() is false.
      JsonArray b = o.has("bottlings") ? o.getAsJsonArray("bottlings") : new JsonArray();
      int[] ages = new int[b.size()];
      Series[] bottlings = new Series[b.size()];
      for (int i = 0; i < b.size(); i++) {
        JsonObject x = b.get(i).getAsJsonObject();
        ages[i] = x.get("age").getAsInt();
        // All bottlings of one distillery share a slot and so share the same future moves.
        bottlings[i] = series(x.getAsJsonArray("prices"), dslot, 2, 0.03, 0.12, 0.05);
      }
      // Advanced once per distillery, not once per bottling.
      dslot++;
      d.put(o.get("id").getAsString(),
          new Distillery(
              o.get("id").getAsString(),
              o.get("base").getAsDouble(),
              o.get("founded").getAsInt(),
              o.get("closed").getAsInt(),
              color(o.get("color").getAsString()),
              o.has("auctionOnly") && o.get("auctionOnly").getAsBoolean(),
              ages,
              bottlings));
    }
    this.distilleries = Collections.unmodifiableMap(d);

    Map<String, GoldProduct> g = new LinkedHashMap<>();
    for (JsonElement e : json("gold.json").getAsJsonArray("products")) {
      JsonObject o = e.getAsJsonObject();
      g.put(o.get("id").getAsString(),
          new GoldProduct(o.get("id").getAsString(), o.get("metal").getAsString(),
              o.get("ounces").getAsDouble(), o.get("fineness").getAsDouble(),
              o.get("grams").getAsDouble(), o.get("premium").getAsDouble(),
              o.has("from") ? day(o.get("from").getAsString()) : Integer.MIN_VALUE / 2,
              o.has("until") ? day(o.get("until").getAsString()) : Integer.MAX_VALUE / 2,
              o.has("annual") && o.get("annual").getAsBoolean(),
              o.has("auctionOnly") && o.get("auctionOnly").getAsBoolean(),
              o.has("numismatic")
                  ? Collections.unmodifiableMap(years(o.getAsJsonObject("numismatic")))
                  : Map.of()));
    }
    this.goldProducts = Collections.unmodifiableMap(g);
  }

  /**
   * Built once on first call under the class lock. That first call parses every data file.
   */
  public static synchronized VaultData get() {
    if (instance == null) {
      instance = new VaultData();
      TycoonVault.LOGGER.info("Tycoon Vault: gold {} days, {} watches, {} producers,"
          + " {} distilleries",
          instance.gold.lastDay() - instance.gold.firstDay(), instance.watches.size(),
          instance.producers.size(), instance.distilleries.size());
    }
    return instance;
  }

  public static int day(String iso) {
    // Days since 1970-01-01, so "1970-01-02" gives 1.
    return (int) LocalDate.parse(iso).toEpochDay();
  }

  private static Map<Integer, Double> years(JsonObject o) {
    Map<Integer, Double> v = new TreeMap<>();
    for (Map.Entry<String, JsonElement> e : o.entrySet()) {
      v.put(Integer.parseInt(e.getKey()), e.getValue().getAsDouble());
    }
    return v;
  }

  private static int color(String hex) {
    // Expects a leading '#': "#FF0000" gives 0xFF0000.
    return Integer.parseInt(hex.substring(1), 16);
  }

  private static Series series(
      JsonArray points, int slot, int group, double drift, double vol, double backDrift) {
    int[] days = new int[points.size()];
    double[] values = new double[points.size()];
    for (int i = 0; i < points.size(); i++) {
      JsonArray a = points.get(i).getAsJsonArray();
      days[i] = day(a.get(0).getAsString());
      values[i] = a.get(1).getAsDouble();
    }
    return new Series(days, values, slot, group, drift, vol, backDrift);
  }

  private static Series readCsv(
      String name, int slot, int group, double drift, double vol, double backDrift) {
    List<int[]> dayList = new ArrayList<>();
    List<Double> values = new ArrayList<>();
    try (BufferedReader r = reader(name)) {
      String line;
      while ((line = r.readLine()) != null) {
        int comma = line.indexOf(',');
        // Lines without a comma, such as blank ones, are skipped. Rows must be in ascending date
        // order.
        if (comma < 0) {
          continue;
        }
        dayList.add(new int[] {day(line.substring(0, comma))});
        values.add(Double.parseDouble(line.substring(comma + 1)));
      }
    } catch (IOException e) {
      throw new IllegalStateException("tycoonvault_data/" + name, e);
    }
    int[] days = new int[dayList.size()];
    double[] v = new double[days.length];
    for (int i = 0; i < days.length; i++) {
      days[i] = dayList.get(i)[0];
      v[i] = values.get(i);
    }
    return new Series(days, v, slot, group, drift, vol, backDrift);
  }

  private static JsonObject json(String name) {
    try (BufferedReader r = reader(name)) {
      return JsonParser.parseReader(r).getAsJsonObject();
    } catch (IOException e) {
      throw new IllegalStateException("tycoonvault_data/" + name, e);
    }
  }

  private static BufferedReader reader(String name) {
    // The leading slash makes this an absolute classpath path.
    InputStream in = VaultData.class.getResourceAsStream("/tycoonvault_data/" + name);
    if (in == null) {
      throw new IllegalStateException("missing tycoonvault_data/" + name);
    }
    return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
  }
}
