// Build step run by Maven before compiling (JDK only): gathers the sources in scope, unpacks the
// AAR libraries onto the class path, and runs Debian's aapt to make R and the resource package
// that Robolectric loads.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class Prepare {
    /**
     * Both are set once by main from the first argument and read by every step, so main must run
     * before any step.
     */
    static Path root, target;

    /**
     * The order matters: aars prunes target/classes, which deletes the test_config file that
     * resources writes there, and resources reads the target/aar-res tree and the package list
     * that aars produces.
     */
    public static void main(String[] args) throws Exception {
        root = Paths.get(args[0]).toAbsolutePath();
        target = root.resolve("target");
        sources();
        List<String> packages = aars();
        duplicates();
        resources(packages);
    }

    /** Copies the files named in build/scope/*.txt, and all of stubs/java, to target/scope. */
    static void sources() throws IOException {
        Path out = target.resolve("scope");
        // The scope tree is rebuilt from scratch each run, so a file dropped from a list does not
        // stay in it.
        deleteTree(out);
        List<Path> lists;
        try (Stream<Path> s = Files.list(root.resolve("build/scope"))) {
            lists = s.filter(p -> p.toString().endsWith(".txt")).sorted().collect(Collectors.toList());
        }
        Path main = root.resolve("src/main/java");
        int n = 0;
        for (Path list : lists) {
            for (String line : Files.readAllLines(list)) {
                line = line.strip();
                // Each remaining line is a path relative to the project root; blank lines and
                // lines starting with # are skipped.
                if (line.isEmpty() || line.startsWith("#")) continue;
                Path from = root.resolve(line);
                // A listed path that is not a regular file stops the build, naming the list and
                // the line.
                if (!Files.isRegularFile(from)) throw new IOException(list + ": no file " + line);
                // Keeps the package layout, e.g. src/main/java/a/B.java is copied to
                // target/scope/app/a/B.java.
                copy(from, out.resolve("app").resolve(main.relativize(from)));
                n++;
            }
        }
        Path stubs = root.resolve("stubs/java");
        // A missing stubs folder is skipped; stub files are copied with their tree but are not
        // counted in n.
        if (Files.isDirectory(stubs)) {
            try (Stream<Path> s = Files.walk(stubs)) {
                for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    copy(p, out.resolve("stubs").resolve(stubs.relativize(p)));
                }
            }
        }
        System.out.println("[prepare] " + n + " source files in scope");
    }

    /** Unpacks target/aar/*.aar: classes into target/classes, res into target/aar-res/NAME. */
    static List<String> aars() throws IOException {
        Path aarDir = target.resolve("aar");
        Path classes = target.resolve("classes");
        // The stamp holds the newline-joined .aar names of the last full unpack.
        Path stamp = target.resolve("aar-res/.done");
        List<String> packages = new ArrayList<>();
        List<Path> aars = new ArrayList<>();
        if (Files.isDirectory(aarDir)) {
            try (Stream<Path> s = Files.list(aarDir)) {
                s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(aars::add);
            }
        }
        String names = aars.stream().map(p -> p.getFileName().toString()).collect(Collectors.joining("\n"));
        Path list = target.resolve("aar-files.txt");
        // Fresh only when the same set of .aar names was unpacked before and the class list still
        // exists; adding or removing one library makes every library unpack again.
        boolean fresh = Files.exists(stamp) && Files.readString(stamp).equals(names) && Files.exists(list);
        // Wiping aar-res on a full unpack keeps resources of removed libraries out of the aapt
        // run.
        if (!fresh) deleteTree(target.resolve("aar-res"));
        Set<String> files = new HashSet<>();
        for (Path aar : aars) {
            // The library's folder name, e.g. foo.aar gives foo.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                String xml = new String(zip.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8);
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
                boolean hasRes = zip.stream().anyMatch(e -> e.getName().startsWith("res/") && !e.isDirectory());
                // Only libraries with both a manifest package and at least one res file are
                // listed, so aapt makes R classes just for those.
                if (m.find() && hasRes) packages.add(m.group(1));
                // Packages are still collected on a fresh run; only the unpacking is skipped.
                if (fresh) continue;
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.isDirectory()) continue;
                    String en = e.getName();
                    if (en.equals("classes.jar") || (en.startsWith("libs/") && en.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), classes, name, files);
                    } else if (en.startsWith("res/")) {
                        // Each library keeps its own NAME/res folder, which resources passes to
                        // aapt as a separate -S.
                        Path to = target.resolve("aar-res").resolve(name).resolve(en);
                        Files.createDirectories(to.getParent());
                        Files.write(to, fixRes(en, zip.getInputStream(e).readAllBytes()));
                    } else if (en.startsWith("assets/")) {
                        // Assets of all libraries merge into one tree with the 7-character
                        // "assets/" prefix stripped; a later library in sorted order overwrites an
                        // earlier one's file with the same path.
                        Path to = target.resolve("aar-assets").resolve(en.substring(7));
                        Files.createDirectories(to.getParent());
                        Files.copy(zip.getInputStream(e), to, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        if (!fresh) {
            Files.write(list, files);
            Files.createDirectories(stamp.getParent());
            // The stamp is written after the class list, so a run interrupted before this point is
            // not treated as fresh next time.
            Files.writeString(stamp, names);
        }
        // Classes of sources that left the build must not linger on the class path.
        files = new HashSet<>(Files.readAllLines(list));
        if (Files.isDirectory(classes)) {
            try (Stream<Path> s = Files.walk(classes)) {
                for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    // Names in the list are zip entry paths relative to target/classes, e.g.
                    // a/B.class.
                    if (!files.contains(classes.relativize(p).toString())) Files.delete(p);
                }
            }
        }
        return packages;
    }

    static void unjar(InputStream in, Path classes, String aar, Set<String> files) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String en = e.getName();
            // The jar manifest and module-info are skipped because every jar carries its own.
            if (e.isDirectory() || en.equals("META-INF/MANIFEST.MF") || en.endsWith("module-info.class")) continue;
            if (en.startsWith("META-INF/") && en.endsWith(".kotlin_module")) {
                // Prefixing the library name keeps equal module files apart, e.g.
                // META-INF/x.kotlin_module from bar.aar becomes META-INF/bar-x.kotlin_module;
                // substring(9) drops "META-INF/".
                en = "META-INF/" + aar + "-" + en.substring(9);
            }
            Path to = classes.resolve(en);
            Files.createDirectories(to.getParent());
            // Copies only the current entry, since the stream ends at the entry's end.
            Files.copy(jar, to, StandardCopyOption.REPLACE_EXISTING);
            files.add(en);
        }
    }

    /** Rewrites library resources that Debian's aapt (v1, API 29 table) cannot read. */
    static byte[] fixRes(String name, byte[] bytes) {
        // Non-XML resources such as images pass through unchanged.
        if (!name.endsWith(".xml")) return bytes;
        String s = new String(bytes, StandardCharsets.UTF_8);
        // e.g. <id name="x"/> becomes <item type="id" name="x"/>.
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        s = s.replaceAll("\\s*<macro [^>]*>[^<]*</macro>", "");
        s = s.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
        s = s.replaceAll("\\s*<item name=\"android:lStar\">[^<]*</item>", "");
        // Kept under a local name: core's code reads R.styleable.ColorStateListItem_android_lStar.
        s = s.replaceAll("<attr name=\"android:lStar\"\\s*/>", "<attr name=\"android_lStar\" format=\"float\"/>");
        // In layouts, references to ids become declarations, so an id only referenced there still
        // gets defined.
        if (name.contains("/layout")) s = s.replace("\"@id/", "\"@+id/");
        // Drops format only when it comes before name, e.g. <attr format="color"
        // name="android:textColor" becomes <attr name="android:textColor".
        s = s.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
        if (s.contains("<declare-styleable")) s = dedupeStyleables(s);
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** Drops an attribute repeated inside one declare-styleable (aapt v1 refuses it). */
    static String dedupeStyleables(String s) {
        // (?s) lets the lazy match span lines and end at each block's own closing tag.
        Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(s);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String block = m.group();
            // A fresh set per block, so one attribute declared in two different styleables is kept
            // in both.
            Set<String> seen = new HashSet<>();
            // Matches a self-closing attr or one with a body up to </attr>, with its leading
            // whitespace, so a dropped one leaves no blank line.
            Matcher a = Pattern.compile("(?s)\\s*<attr\\b[^>]*?\\bname=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)").matcher(block);
            StringBuilder b = new StringBuilder();
            while (a.find()) a.appendReplacement(b, Matcher.quoteReplacement(seen.add(a.group(1)) ? a.group() : ""));
            a.appendTail(b);
            m.appendReplacement(out, Matcher.quoteReplacement(b.toString()));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** Prints each resource that two places in one values folder define: aapt keeps the last without a word. */
    static void duplicates() throws IOException {
        Path res = root.resolve("src/main/res");
        if (!Files.isDirectory(res)) return;
        Pattern element = Pattern.compile("<(string|color|dimen|drawable|integer|bool|style|plurals|string-array|integer-array|array|item)\\s([^>]*)>");
        Pattern name = Pattern.compile("\\bname=\"([^\"]+)\""), type = Pattern.compile("\\btype=\"([^\"]+)\"");
        Map<String, String> seen = new HashMap<>();
        try (Stream<Path> s = Files.walk(res, 2)) {
            for (Path f : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".xml")
                    && p.getParent().getFileName().toString().startsWith("values")).sorted()::iterator) {
                // Comments are removed first, so commented-out entries do not count.
                Matcher m = element.matcher(Files.readString(f).replaceAll("(?s)<!--.*?-->", ""));
                while (m.find()) {
                    Matcher n = name.matcher(m.group(2)), t = type.matcher(m.group(2));
                    boolean typed = t.find();
                    // Skipped: elements without a name, and item elements without a type or with
                    // type id.
                    if (!n.find() || m.group(1).equals("item") && (!typed || t.group(1).equals("id"))) continue;
                    // e.g. <string-array name="a"> in values/arrays.xml gives the key
                    // values/array/a, so it clashes with an <array name="a"> in the same folder.
                    String key = f.getParent().getFileName() + "/" + (typed ? t.group(1) : m.group(1).replaceAll(".*-array", "array")) + "/" + n.group(1);
                    // Files are visited sorted, so before is the earlier file of the pair.
                    String before = seen.put(key, f.getFileName().toString());
                    if (before != null) System.out.println("[prepare] " + key + " is defined twice (" + before + ", " + f.getFileName() + "); aapt keeps the last");
                }
            }
        }
    }

    /** Runs aapt over the app's and the libraries' res; writes Robolectric's test_config. */
    static void resources(List<String> packages) throws Exception {
        Path gen = target.resolve("scope/r");
        Files.createDirectories(gen);
        // -m writes R under package folders in -J, --auto-add-overlay lets later -S folders add
        // resources the earlier ones lack, -I links against the framework resources, and -F writes
        // the package Robolectric loads.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-J", gen.toString(), "-M", root.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", target.resolve("app.ap_").toString()));
        if (Files.isDirectory(root.resolve("src/main/res"))) cmd.addAll(List.of("-S", root.resolve("src/main/res").toString()));
        Path aarRes = target.resolve("aar-res");
        if (Files.isDirectory(aarRes)) {
            try (Stream<Path> s = Files.list(aarRes)) {
                for (Path p : (Iterable<Path>) s.sorted()::iterator) {
                    if (Files.isDirectory(p.resolve("res"))) cmd.addAll(List.of("-S", p.resolve("res").toString()));
                }
            }
        }
        Path assets = root.resolve("src/main/assets");
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        // The TreeSet sorts and drops duplicates; the removed package is the one written as
        // android_custom_package below.
        Set<String> extra = new TreeSet<>(packages);
        extra.remove("com.xiaomi.glgm");
        // Joined with ':' so aapt also writes an R class in each library package.
        if (!extra.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", extra)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit from aapt fails the build.
        if (p.waitFor() != 0) throw new IOException("aapt failed");
        // Placed on the class path, where Robolectric looks for this properties file.
        Path config = target.resolve("classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("app.ap_") + "\n"
                + "android_merged_manifest=" + root.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + (Files.isDirectory(assets) ? assets : target.resolve("aar-assets")) + "\n"
                + "android_custom_package=com.xiaomi.glgm\n");
    }

    static void copy(Path from, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order deletes children before their parents; a missing folder is a
            // no-op.
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
