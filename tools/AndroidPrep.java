import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;
import org.w3c.dom.*;

/**
 * Maven-side stand-in for the Android Gradle plugin's resource steps, for a Robolectric host.
 *
 * 1. Extracts each AAR (copied by maven-dependency-plugin:copy-dependencies) into --work/NAME.
 * 2. Unzips its classes.jar (and libs/*.jar) into --classes (main AARs) or --test-classes (test AARs).
 * 3. Rewrites each AAR's res/ into a form Debian's aapt v1 (Android 10) accepts: aapt2-only
 *    syntax (<id/>, <macro>, format on android: attrs, % in <dimen>, forward @id refs) is rewritten;
 *    references to android resources the -I package lacks would be dropped; every change is logged.
 * 4. Builds a stand-in "android" package with android-all's (API 35) public IDs (aapt v1 cannot
 *    read android-all's resources.arsc), then runs aapt package once over app res + all library
 *    res against it -> resources.ap_ + R.txt.
 * 5. Writes R.java for the app package (all merged symbols) and for each library package (its
 *    R.txt symbols), with IDs from the merged table and android attrs from android-all's android.R.
 */
public class AndroidPrep {
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  static final Pattern ANDROID_REF =
      Pattern.compile("^([@?])(\\*?)android:(?:([a-z]+)/)?([A-Za-z0-9_.]+)$");
  static final Pattern MACRO_REF = Pattern.compile("^@macro/([A-Za-z0-9_.]+)$");

  final Map<String, List<String>> opts = new HashMap<>();
  Set<String> fwPublic; // "type/name" public in the fake framework (API 35 android.R)
  Map<String, Integer> androidAttrs; // android.R.attr from android-all (API 35)
  int changes = 0;
  PrintWriter log;

  public static void main(String[] args) throws Exception {
    new AndroidPrep().run(args);
  }

  String opt(String k) {
    List<String> v = opts.get(k);
    return v == null ? null : v.get(0);
  }

  void run(String[] args) throws Exception {
    for (int i = 0; i < args.length; i += 2)
      opts.computeIfAbsent(args[i], k -> new ArrayList<>()).add(args[i + 1]);
    Path work = Paths.get(opt("--work"));
    Files.createDirectories(work);
    log = new PrintWriter(Files.newBufferedWriter(work.resolve("android-prep.log")), true);
    long t0 = System.currentTimeMillis();

    // 1+2. AARs
    List<Path> libs = new ArrayList<>(); // extracted dirs, main first then test
    Set<String> seenAars = new HashSet<>(); // the test copy may repeat main AARs
    for (String[] kind : new String[][] {{"--aars-main", "--classes"}, {"--aars-test", "--test-classes"}}) {
      String dir = opt(kind[0]);
      if (dir == null || !Files.isDirectory(Paths.get(dir))) continue;
      List<Path> aars;
      try (Stream<Path> s = Files.walk(Paths.get(dir))) {
        aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
      }
      Map<String, String> owner = new HashMap<>();
      for (Path aar : aars) {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        if (!seenAars.add(name)) continue;
        Path out = work.resolve(name);
        extract(aar, out);
        libs.add(out);
        Path classes = Paths.get(opt(kind[1]));
        List<Path> jars = new ArrayList<>();
        if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
        if (Files.isDirectory(out.resolve("libs")))
          try (Stream<Path> s = Files.list(out.resolve("libs"))) {
            s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
          }
        for (Path jar : jars) unzipClasses(jar, classes, name, owner);
      }
    }

    // 3. res rewrite for aapt v1
    androidAttrs = androidR(Paths.get(opt("--android-all")), "attr");
    Path fakeFw = work.resolve("android-fw-" + Paths.get(opt("--android-all")).getFileName().toString().replace(".jar", ".apk"));
    buildFakeFramework(Paths.get(opt("--framework")), Paths.get(opt("--android-all")), work.resolve("fake-fw"), fakeFw);
    fwPublic = fakePublic;
    List<Path> resDirs = new ArrayList<>();
    for (String r : opts.getOrDefault("--res", List.of())) resDirs.add(Paths.get(r));
    Map<Path, String> libPackages = new LinkedHashMap<>();
    for (Path lib : libs) {
      String pkg = manifestPackage(lib.resolve("AndroidManifest.xml"));
      if (pkg != null) libPackages.put(lib, pkg);
      Path res = lib.resolve("res");
      if (!Files.isDirectory(res) || isEmptyDir(res)) continue;
      Path res1 = lib.resolve("res-aapt1");
      rewriteRes(res, res1, lib.getFileName().toString());
      resDirs.add(res1);
    }

    // 4. aapt
    Path symDir = work.resolve("symbols");
    Files.createDirectories(symDir.resolve("java"));
    List<String> cmd = new ArrayList<>(List.of(opt("--aapt"), "package", "-f", "--auto-add-overlay",
        "--no-version-vectors", "-M", opt("--manifest"), "-I", fakeFw.toString(),
        "-F", opt("--apk"), "-m", "-J", symDir.resolve("java").toString(), "--output-text-symbols", symDir.toString()));
    if (opt("--min-sdk") != null) cmd.addAll(List.of("--min-sdk-version", opt("--min-sdk")));
    if (opt("--target-sdk") != null) cmd.addAll(List.of("--target-sdk-version", opt("--target-sdk")));
    for (Path r : resDirs) cmd.addAll(List.of("-S", r.toString()));
    for (String a : opts.getOrDefault("--assets", List.of()))
      if (Files.isDirectory(Paths.get(a))) cmd.addAll(List.of("-A", a));
    log.println("aapt: " + String.join(" ", cmd));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    log.println(out);
    if (rc != 0) {
      log.close();
      System.err.println(out);
      throw new IllegalStateException("aapt failed (" + rc + "); see " + work.resolve("android-prep.log"));
    }

    // 5. R classes
    String appPkg = manifestPackage(Paths.get(opt("--manifest")));
    Symbols table = Symbols.read(symDir.resolve("R.txt"));
    Path gen = Paths.get(opt("--gen"));
    Files.createDirectories(gen);
    writeR(gen, appPkg, table, table, true);
    Set<String> done = new HashSet<>(Set.of(appPkg));
    // library packages whose R.java the project checks in itself
    done.addAll(opts.getOrDefault("--skip-r", List.of()));
    // packages whose code imports the app's R: the same merged table, the same ids
    for (String extra : opts.getOrDefault("--same-r", List.of()))
      if (done.add(extra)) writeR(gen, extra, table, table, true);
    for (Map.Entry<Path, String> e : libPackages.entrySet()) {
      Path rtxt = e.getKey().resolve("R.txt");
      if (!Files.exists(rtxt) || Files.size(rtxt) == 0 || !done.add(e.getValue())) continue;
      writeR(gen, e.getValue(), Symbols.read(rtxt), table, false);
    }
    log.printf("done in %d ms, %d res rewrites%n", System.currentTimeMillis() - t0, changes);
    log.close();
    System.out.printf("AndroidPrep: %d AARs, %d res dirs, %d R classes, %d res rewrites (see %s)%n",
        libs.size(), resDirs.size(), done.size(), changes, work.resolve("android-prep.log"));
  }

  // ---------------------------------------------------------------- AARs

  static void extract(Path zip, Path out) throws IOException {
    Path stamp = out.resolve(".stamp");
    if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(zip)) >= 0) return;
    try (ZipInputStream z = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        Path t = out.resolve(e.getName()).normalize();
        if (!t.startsWith(out)) continue;
        if (e.isDirectory()) { Files.createDirectories(t); continue; }
        Files.createDirectories(t.getParent());
        Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    Files.createDirectories(out);
    Files.writeString(stamp, "");
  }

  void unzipClasses(Path jar, Path dest, String name, Map<String, String> owner) throws IOException {
    try (ZipInputStream z = new ZipInputStream(Files.newInputStream(jar))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String n = e.getName();
        if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
            || n.startsWith("META-INF/versions/")) continue;
        byte[] b = z.readAllBytes();
        Path t = dest.resolve(n).normalize();
        if (!t.startsWith(dest)) continue;
        String prev = owner.put(n, name);
        if (prev != null && !prev.equals(name) && Files.exists(t) && !Arrays.equals(Files.readAllBytes(t), b)) {
          log.println("duplicate class-path entry " + n + " in " + prev + " and " + name + " (kept " + prev + ")");
          owner.put(n, prev);
          continue;
        }
        Files.createDirectories(t.getParent());
        Files.write(t, b);
      }
    }
  }

  static boolean isEmptyDir(Path d) throws IOException {
    try (Stream<Path> s = Files.walk(d)) {
      return s.noneMatch(Files::isRegularFile);
    }
  }

  static String manifestPackage(Path manifest) throws Exception {
    if (!Files.exists(manifest)) return null;
    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
    return m.find() ? m.group(1) : null;
  }

  // ---------------------------------------------------------------- framework knowledge

  // ---------------------------------------------------------------- fake framework

  Set<String> fakePublic = new HashSet<>();
  static final String[] FORMATS = {"reference", "string", "integer", "boolean", "color", "float", "dimension", "fraction"};
  static final Set<String> JAVA_KEYWORDS = Set.of("default", "class", "new", "public", "private", "static",
      "final", "int", "long", "short", "byte", "char", "float", "double", "boolean", "void", "switch", "case",
      "if", "else", "for", "while", "do", "return", "true", "false", "null", "this", "super", "package",
      "import", "interface", "enum", "abstract", "native", "throw", "throws", "try", "catch", "finally");
  static final Map<String, String> NEW_ATTR_FORMATS = Map.of("lStar", "float");

  /**
   * aapt v1 cannot read android-all's resources.arsc, and Debian's framework-res.apk stops at API 29.
   * Build an "android" package (aapt -x) that has every public resource of android-all's android.R,
   * at its real ID, with attr formats/enums/flags from framework-res.apk (API 29) and dummy values.
   * Only IDs matter: at test time Robolectric resolves them against android-all's real framework.
   */
  void buildFakeFramework(Path fw29, Path androidAll, Path dir, Path apk) throws Exception {
    Path names = dir.resolve("public.txt");
    if (Files.exists(apk) && Files.exists(names)) {
      fakePublic.addAll(Files.readAllLines(names));
      return;
    }
    deleteTree(dir);
    Files.createDirectories(dir.resolve("res/values"));
    // framework-res (API 29): id -> real name, attr bags
    Process p = new ProcessBuilder(opt("--aapt"), "dump", "--values", "resources", fw29.toString())
        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
    Map<Integer, String> idName = new HashMap<>(); // 0x... -> "type/name" (enum keys are private ids)
    Map<Integer, String> publicName = new HashMap<>(); // only PUBLIC entries: their real names (R has '_' for '.')
    Map<String, List<long[]>> bags = new HashMap<>(); // attr name -> {key, value}
    Pattern res = Pattern.compile("^\\s+resource 0x([0-9a-f]{8}) android:([a-z]+)/([^:]+): (.*)$");
    Pattern key = Pattern.compile("^\\s+#\\d+ \\(Key=0x([0-9a-f]{8})\\): \\([a-z]+\\) #([0-9a-f]{8})");
    List<long[]> cur = null;
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
      for (String l; (l = r.readLine()) != null; ) {
        Matcher m = res.matcher(l);
        if (m.find()) {
          idName.put((int) Long.parseLong(m.group(1), 16), m.group(2) + "/" + m.group(3));
          if (m.group(4).endsWith("(PUBLIC)")) publicName.put((int) Long.parseLong(m.group(1), 16), m.group(2) + "/" + m.group(3));
          cur = m.group(2).equals("attr") && m.group(4).startsWith("<bag>")
              ? bags.computeIfAbsent(m.group(3), k -> new ArrayList<>()) : null;
          continue;
        }
        Matcher k = key.matcher(l);
        if (k.find() && cur != null && cur.size() < 100000)
          cur.add(new long[] {Long.parseLong(k.group(1), 16), Long.parseLong(k.group(2), 16)});
      }
    }
    p.waitFor();
    Set<String> seenBag = new HashSet<>();
    StringBuilder pub = new StringBuilder("<resources>\n");
    StringBuilder vals = new StringBuilder("<resources>\n");
    List<String> types = new ArrayList<>();
    try (ZipInputStream z = new ZipInputStream(Files.newInputStream(androidAll))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        Matcher m = Pattern.compile("^android/R\\$([a-z]+)\\.class$").matcher(e.getName());
        if (m.matches() && !m.group(1).equals("styleable")) types.add(m.group(1));
      }
    }
    Collections.sort(types);
    for (String type : types) {
      Map<String, Integer> fields = androidR(androidAll, type);
      if (fields.isEmpty()) continue;
      // API 34+ put some new public resources in staged type IDs (e.g. attr 0x01b7....);
      // aapt v1 allows one type ID per type, so keep the majority type ID and skip the rest.
      Map<Integer, Long> typeIds = fields.values().stream()
          .collect(Collectors.groupingBy(v -> (v >>> 16) & 0xff, Collectors.counting()));
      int mainType = Collections.max(typeIds.entrySet(), Map.Entry.comparingByValue()).getKey();
      for (Map.Entry<String, Integer> f : new TreeMap<>(fields).entrySet()) {
        int id = f.getValue();
        if (((id >>> 16) & 0xff) != mainType) {
          log.println("fake framework: skipped " + type + "/" + f.getKey() + " 0x" + Integer.toHexString(id) + " (staged type id)");
          continue;
        }
        String real = publicName.get(id);
        String name = real != null && real.startsWith(type + "/") ? real.substring(type.length() + 1)
            : type.equals("style") ? f.getKey().replace('_', '.') : f.getKey();
        if (!fakePublic.add(type + "/" + name)) continue;
        pub.append("  <public type=\"").append(type).append("\" name=\"").append(name)
            .append("\" id=\"0x").append(String.format("%08x", id)).append("\"/>\n");
        switch (type) {
          case "attr": {
            List<long[]> bag = bags.get(name);
            if (bag == null) {
              String fmt = NEW_ATTR_FORMATS.getOrDefault(name, String.join("|", FORMATS));
              vals.append("  <attr name=\"").append(name).append("\" format=\"").append(fmt).append("\"/>\n");
              break;
            }
            long fmt = 0;
            StringBuilder kids = new StringBuilder();
            for (long[] kv : bag) {
              if (kv[0] == 0x01000000L) fmt = kv[1];
              else if ((kv[0] >>> 24) == 1 && (kv[0] & 0xff0000L) != 0) {
                String en = idName.get((int) kv[0]);
                if (en == null || !en.startsWith("id/")) continue;
                if (JAVA_KEYWORDS.contains(en.substring(3))) { // aapt v1 makes an id of each name: must be a Java name
                  log.println("fake framework: attr " + name + ": dropped enum/flag '" + en.substring(3) + "'");
                  continue;
                }
                boolean flags = (fmt & 0x20000) != 0;
                kids.append("    <").append(flags ? "flag" : "enum").append(" name=\"").append(en.substring(3))
                    .append("\" value=\"0x").append(String.format("%08x", kv[1])).append("\"/>\n");
              }
            }
            StringJoiner formatNames = new StringJoiner("|");
            for (int i = 0; i < FORMATS.length; i++) if ((fmt & (1L << i)) != 0) formatNames.add(FORMATS[i]);
            vals.append("  <attr name=\"").append(name).append('"');
            if (formatNames.length() > 0) vals.append(" format=\"").append(formatNames).append('"');
            if (kids.length() == 0) vals.append("/>\n");
            else vals.append(">\n").append(kids).append("  </attr>\n");
            break;
          }
          case "id": vals.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n"); break;
          case "style": vals.append("  <style name=\"").append(name).append("\" parent=\"\"/>\n"); break;
          case "string": vals.append("  <string name=\"").append(name).append("\">x</string>\n"); break;
          case "dimen": vals.append("  <dimen name=\"").append(name).append("\">0dp</dimen>\n"); break;
          case "color": vals.append("  <color name=\"").append(name).append("\">#00000000</color>\n"); break;
          case "drawable": vals.append("  <drawable name=\"").append(name).append("\">#00000000</drawable>\n"); break;
          case "integer": vals.append("  <integer name=\"").append(name).append("\">0</integer>\n"); break;
          case "bool": vals.append("  <bool name=\"").append(name).append("\">false</bool>\n"); break;
          case "fraction": vals.append("  <item type=\"fraction\" name=\"").append(name).append("\">1%</item>\n"); break;
          case "array": vals.append("  <array name=\"").append(name).append("\"/>\n"); break;
          case "plurals": vals.append("  <plurals name=\"").append(name).append("\"><item quantity=\"other\">x</item></plurals>\n"); break;
          default: { // file-based types
            String body;
            switch (type) {
              case "anim": body = "<alpha xmlns:android=\"http://schemas.android.com/apk/res/android\"/>"; break;
              case "animator": body = "<objectAnimator xmlns:android=\"http://schemas.android.com/apk/res/android\"/>"; break;
              case "interpolator": body = "<linearInterpolator xmlns:android=\"http://schemas.android.com/apk/res/android\"/>"; break;
              case "transition": body = "<fade xmlns:android=\"http://schemas.android.com/apk/res/android\"/>"; break;
              case "menu": body = "<menu xmlns:android=\"http://schemas.android.com/apk/res/android\"/>"; break;
              case "mipmap": body = "<shape xmlns:android=\"http://schemas.android.com/apk/res/android\"/>"; break;
              case "layout": body = "<View xmlns:android=\"http://schemas.android.com/apk/res/android\"/>"; break;
              default: body = "<x/>";
            }
            Path fdir = dir.resolve("res/" + type);
            Files.createDirectories(fdir);
            if (type.equals("raw")) Files.writeString(fdir.resolve(name), "x");
            else Files.writeString(fdir.resolve(name + ".xml"), body);
          }
        }
      }
    }
    Files.writeString(dir.resolve("res/values/public.xml"), pub.append("</resources>\n").toString());
    Files.writeString(dir.resolve("res/values/values.xml"), vals.append("</resources>\n").toString());
    Files.writeString(dir.resolve("AndroidManifest.xml"),
        "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    Process a = new ProcessBuilder(opt("--aapt"), "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-F", apk.toString()).redirectErrorStream(true).start();
    String out = new String(a.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (a.waitFor() != 0) {
      System.err.println(out);
      throw new IllegalStateException("building the fake framework failed");
    }
    Files.write(names, new TreeSet<>(fakePublic));
    log.println("fake framework: " + fakePublic.size() + " public resources -> " + apk);
  }

  static Map<String, Integer> androidR(Path androidAll, String type) throws Exception {
    Map<String, Integer> m = new HashMap<>();
    try (URLClassLoader cl = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null)) {
      Class<?> c = Class.forName("android.R$" + type, false, cl);
      for (Field f : c.getFields()) if (f.getType() == int.class) m.put(f.getName(), f.getInt(null));
    }
    return m;
  }

  boolean knownAndroid(String type, String name) {
    if (type == null) type = "attr";
    return fwPublic.contains(type + "/" + name);
  }

  // ---------------------------------------------------------------- res rewrite

  void rewriteRes(Path res, Path out, String lib) throws Exception {
    deleteTree(out);
    Map<String, String> macros = new HashMap<>();
    List<Path> files;
    try (Stream<Path> s = Files.walk(res)) {
      files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
    }
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    // pass 1: macros (aapt2 only) are compile-time aliases; collect them for inlining
    for (Path f : files) {
      if (!f.getParent().getFileName().toString().startsWith("values") || !f.toString().endsWith(".xml")) continue;
      Document d = dbf.newDocumentBuilder().parse(f.toFile());
      for (Element e : children(d.getDocumentElement()))
        if (e.getTagName().equals("macro")) macros.put(e.getAttribute("name"), e.getTextContent().trim());
    }
    Set<String> valueIds = new HashSet<>();
    Set<String> xmlIds = new TreeSet<>();
    Pattern idRef = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
    for (Path f : files) {
      if (!f.toString().endsWith(".xml")) continue;
      String text = Files.readString(f);
      if (f.getParent().getFileName().toString().startsWith("values")) {
        Matcher m2 = Pattern.compile("<(?:id\\s[^>]*|item\\s(?=[^>]*type=\"id\")[^>]*)name=\"([^\"]+)\"").matcher(text);
        while (m2.find()) valueIds.add(m2.group(1));
      } else {
        Matcher m = idRef.matcher(text);
        while (m.find()) xmlIds.add(m.group(1));
      }
    }
    xmlIds.removeAll(valueIds);
    if (!xmlIds.isEmpty()) {
      // aapt v1 rejects a forward @id/x before the @+id/x that creates it; aapt2 does not.
      Path ids = out.resolve("values/zz_aapt1_ids.xml");
      Files.createDirectories(ids.getParent());
      StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
      for (String id : xmlIds) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
      Files.writeString(ids, sb.append("</resources>\n").toString());
      change(lib, "declared " + xmlIds.size() + " layout ids in values/zz_aapt1_ids.xml");
    }
    for (Path f : files) {
      Path rel = res.relativize(f);
      Path t = out.resolve(rel);
      Files.createDirectories(t.getParent());
      String dir = rel.getParent() == null ? "" : rel.getParent().toString();
      if (!f.toString().endsWith(".xml") || f.toString().endsWith(".9.png")) {
        Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
        continue;
      }
      Document d = dbf.newDocumentBuilder().parse(f.toFile());
      String where = lib + "/" + rel;
      boolean qualified = dir.contains("-v");
      if (dir.startsWith("values")) rewriteValues(d, macros, where, qualified);
      else rewriteXml(d.getDocumentElement(), macros, where);
      Transformer tf = TransformerFactory.newInstance().newTransformer();
      tf.transform(new DOMSource(d), new StreamResult(t.toFile()));
    }
  }

  void change(String where, String what) {
    changes++;
    log.println("res: " + where + ": " + what);
  }

  static List<Element> children(Element e) {
    List<Element> l = new ArrayList<>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element) l.add((Element) n);
    return l;
  }

  /** Returns the rewritten value, or null when it names an android resource aapt v1 lacks. */
  String fixValue(String v, Map<String, String> macros, String where) {
    if (v == null) return null;
    String s = v.trim();
    for (int i = 0; i < 5; i++) {
      Matcher mm = MACRO_REF.matcher(s);
      if (!mm.matches()) break;
      String to = macros.get(mm.group(1));
      if (to == null) break;
      change(where, "inlined @macro/" + mm.group(1) + " -> " + to);
      s = to;
    }
    Matcher m = ANDROID_REF.matcher(s);
    if (m.matches() && m.group(2).isEmpty()) {
      String type = m.group(3) == null ? "attr" : m.group(3);
      if (!knownAndroid(type, m.group(4))) return null;
    }
    return s.equals(v.trim()) ? v : s;
  }

  void rewriteValues(Document d, Map<String, String> macros, String where, boolean qualified) {
    Element root = d.getDocumentElement();
    for (Element e : children(root)) {
      String tag = e.getTagName();
      String name = e.getAttribute("name");
      switch (tag) {
        case "macro":
        case "overlayable":
        case "staging-public-group":
        case "staging-public-group-final":
        case "public":
          root.removeChild(e);
          change(where, "dropped <" + tag + " name=" + name + ">");
          continue;
        case "id":
          Element item = d.createElement("item");
          item.setAttribute("type", "id");
          item.setAttribute("name", name);
          root.replaceChild(item, e);
          change(where, "<id name=" + name + "/> -> <item type=id>");
          continue;
        case "dimen":
          if (e.getTextContent().trim().endsWith("%")) { // aapt v1: fractions only via <item type="dimen">
            Element it = d.createElement("item");
            it.setAttribute("type", "dimen");
            it.setAttribute("name", name);
            it.setTextContent(e.getTextContent().trim());
            root.replaceChild(it, e);
            change(where, "<dimen name=" + name + ">" + it.getTextContent() + " -> <item type=dimen>");
            continue;
          }
          break;
        case "declare-styleable":
          for (Element a : children(e)) {
            String an = a.getAttribute("name");
            if (an.startsWith("android:")) {
              if (!knownAndroid("attr", an.substring(8))) {
                e.removeChild(a);
                change(where, "styleable " + name + ": dropped " + an + " (not in API 29; R keeps it)");
              } else if (a.hasAttribute("format") || a.hasChildNodes()) {
                a.removeAttribute("format");
                while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
                change(where, "styleable " + name + ": removed format of " + an);
              }
            }
          }
          continue;
        case "style":
          String parent = e.getAttribute("parent");
          if (!parent.isEmpty()) {
            String ref = parent.startsWith("@") ? parent
                : parent.startsWith("android:") ? "@android:style/" + parent.substring(8) : "@style/" + parent;
            String fp = fixValue(ref, macros, where);
            if (fp == null) {
              e.removeAttribute("parent");
              change(where, "style " + name + ": dropped parent " + parent);
            }
          }
          for (Element it : children(e)) {
            String in = it.getAttribute("name");
            boolean drop = in.startsWith("android:") && !knownAndroid("attr", in.substring(8));
            String val = it.getTextContent();
            if (!drop && !hasElementChild(it)) {
              String nv = fixValue(val, macros, where);
              if (nv == null) drop = true;
              else if (!nv.equals(val)) it.setTextContent(nv);
            }
            if (drop) {
              e.removeChild(it);
              change(where, "style " + name + ": dropped item " + in + " = " + val.trim());
            }
          }
          continue;
        default:
          fixPlain(d, root, e, tag, name, macros, where, qualified);
      }
      if (tag.equals("dimen") && e.getParentNode() == root) fixPlain(d, root, e, tag, name, macros, where, qualified);
    }
  }

  void fixPlain(Document d, Element root, Element e, String tag, String name, Map<String, String> macros,
      String where, boolean qualified) {
    if (!hasElementChild(e)) {
      String val = e.getTextContent();
      String nv = fixValue(val, macros, where);
      if (nv == null) {
        root.removeChild(e);
        change(where, "dropped <" + tag + " name=" + name + "> = " + val.trim()
            + (qualified ? "" : " (UNQUALIFIED: resource now missing)"));
      } else if (!nv.equals(val)) {
        e.setTextContent(nv);
      }
    } else {
      for (Element it : children(e)) { // <array>, <plurals>, <attr> children
        if (hasElementChild(it)) continue;
        String val = it.getTextContent();
        String nv = fixValue(val, macros, where);
        if (nv == null) {
          e.removeChild(it);
          change(where, "<" + tag + " name=" + name + ">: dropped item " + val.trim());
        } else if (!nv.equals(val)) it.setTextContent(nv);
      }
    }
  }

  static boolean hasElementChild(Element e) {
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) return true;
    return false;
  }

  void rewriteXml(Element e, Map<String, String> macros, String where) {
    NamedNodeMap attrs = e.getAttributes();
    List<Attr> list = new ArrayList<>();
    for (int i = 0; i < attrs.getLength(); i++) list.add((Attr) attrs.item(i));
    for (Attr a : list) {
      if (ANDROID_NS.equals(a.getNamespaceURI()) && !knownAndroid("attr", a.getLocalName())) {
        e.removeAttributeNode(a);
        change(where, "<" + e.getTagName() + ">: dropped attribute android:" + a.getLocalName());
        continue;
      }
      String nv = fixValue(a.getValue(), macros, where);
      if (nv == null) {
        e.removeAttributeNode(a);
        change(where, "<" + e.getTagName() + ">: dropped " + a.getName() + "=" + a.getValue());
      } else if (!nv.equals(a.getValue())) {
        a.setValue(nv);
      }
    }
    for (Element c : children(e)) rewriteXml(c, macros, where);
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }

  // ---------------------------------------------------------------- R classes

  static class Symbols {
    final Map<String, Map<String, Integer>> ints = new TreeMap<>(); // type -> name -> value
    final Map<String, List<String>> styleables = new TreeMap<>(); // name -> children (index order)

    static Symbols read(Path rtxt) throws IOException {
      Symbols s = new Symbols();
      Map<String, TreeMap<Integer, String>> kids = new TreeMap<>();
      for (String l : Files.readAllLines(rtxt)) {
        String[] p = l.trim().split("\\s+", 4);
        if (p.length < 4) continue;
        if (p[0].equals("int[]")) {
          kids.computeIfAbsent(p[2], k -> new TreeMap<>());
        } else if (p[1].equals("styleable")) {
          // child index line: int styleable Parent_child N; parent chosen as the longest known prefix
          kids.computeIfAbsent("\u0000" + p[2], k -> new TreeMap<>()).put(Integer.decode(p[3]), p[2]);
        } else {
          s.ints.computeIfAbsent(p[1], k -> new TreeMap<>()).put(p[2], (int) Long.parseLong(p[3].replace("0x", ""), 16));
        }
      }
      List<String> parents = kids.keySet().stream().filter(k -> !k.startsWith("\u0000"))
          .sorted(Comparator.comparingInt(String::length).reversed()).collect(Collectors.toList());
      for (String par : parents) s.styleables.put(par, new ArrayList<>());
      for (Map.Entry<String, TreeMap<Integer, String>> e : kids.entrySet()) {
        if (!e.getKey().startsWith("\u0000")) continue;
        String field = e.getKey().substring(1);
        for (String par : parents)
          if (field.startsWith(par + "_")) {
            s.styleables.get(par).add(field.substring(par.length() + 1));
            break;
          }
      }
      return s;
    }
  }

  int fake = 0x7ffe0000;

  void writeR(Path gen, String pkg, Symbols mine, Symbols table, boolean isApp) throws IOException {
    StringBuilder sb = new StringBuilder();
    sb.append("/* Generated by tools/AndroidPrep.java. */\npackage ").append(pkg).append(";\n\n")
        .append("@SuppressWarnings(\"all\")\npublic final class R {\n")
        .append("  private R() {}\n")
        .append("  static int[] a(String s) { if (s.isEmpty()) return new int[0]; String[] p = s.split(\",\");"
            + " int[] r = new int[p.length]; for (int i = 0; i < p.length; i++) r[i] = (int) Long.parseLong(p[i], 16); return r; }\n");
    for (Map.Entry<String, Map<String, Integer>> t : mine.ints.entrySet()) {
      sb.append("  public static final class ").append(t.getKey()).append(" {\n");
      for (String n : t.getValue().keySet()) {
        Integer v = table.ints.getOrDefault(t.getKey(), Map.of()).get(n);
        if (v == null) {
          v = fake++;
          log.println("R " + pkg + ": " + t.getKey() + "/" + n + " not in the compiled table; fake id 0x" + Integer.toHexString(v));
        }
        sb.append("    public static final int ").append(n).append(" = 0x").append(Integer.toHexString(v)).append(";\n");
      }
      sb.append("  }\n");
    }
    if (!mine.styleables.isEmpty()) {
      sb.append("  public static final class styleable {\n");
      for (Map.Entry<String, List<String>> st : mine.styleables.entrySet()) {
        List<long[]> ids = new ArrayList<>(); // {id, original position}
        List<String> kids = st.getValue();
        for (String k : kids) {
          Integer id;
          if (k.startsWith("android_") && androidAttrs.containsKey(k.substring(8))) id = androidAttrs.get(k.substring(8));
          else id = table.ints.getOrDefault("attr", Map.of()).get(k);
          if (id == null) {
            log.println("R " + pkg + ": styleable " + st.getKey() + " child " + k + " has no attr id; using 0");
            id = 0;
          }
          ids.add(new long[] {id & 0xffffffffL, ids.size()});
        }
        ids.sort(Comparator.comparingLong(x -> x[0]));
        StringJoiner arr = new StringJoiner(",");
        for (long[] x : ids) arr.add(Long.toHexString(x[0]));
        sb.append("    public static final int[] ").append(st.getKey()).append(" = a(\"").append(arr).append("\");\n");
        for (int i = 0; i < ids.size(); i++)
          sb.append("    public static final int ").append(st.getKey()).append('_').append(kids.get((int) ids.get(i)[1]))
              .append(" = ").append(i).append(";\n");
      }
      sb.append("  }\n");
    }
    sb.append("}\n");
    Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(f.getParent());
    Files.writeString(f, sb.toString());
  }
}
