// Build step run by Maven (exec-maven-plugin) before compiling: a single-file Java program.
// 1. Copies src/main/java to target/src, leaving out the paths listed in left-out.txt.
// 2. Unpacks each AAR in target/aars: its classes into target/classes, its res into target/aar-res
//    with the rewrites that Debian's aapt (version 1) needs.
// 3. Links the manifest, src/main/res and the libraries' res with aapt, generating R classes into
//    target/generated-sources/r and the linked resources into target/app.ap_.
// 4. Writes com/android/tools/test_config.properties so that Robolectric finds those resources.
// 5. Compiles the Kotlin sources (with the Java sources in view) into target/classes, before
//    javac. kotlin-maven-plugin can't do it here: its output is target/classes, and a Kotlin
//    compiler whose output folder is also on its class path fails to read the libraries' nested
//    classes from it (RecyclerView.LayoutManager and the like).
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class PrepareAndroid {
    static final String APP_PACKAGE = "tv.perception.clients.mobile.android";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path root = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
        Path target = root.resolve("target");
        copySources(root, target);
        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        Path aars = target.resolve("aars");
        if (Files.isDirectory(aars)) {
            List<Path> list;
            try (Stream<Path> s = Files.list(aars)) {
                list = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
            }
            for (Path aar : list) unpackAar(aar, target, packages, resDirs);
        }
        link(root, target, packages, resDirs);
        writeTestConfig(root, target);
        compileKotlin(root, target, args.length > 1 ? args[1] : "");
    }

    // ---- Kotlin ---------------------------------------------------------------------------------
    static void compileKotlin(Path root, Path target, String libraries) throws Exception {
        Path src = target.resolve("src");
        boolean any;
        try (Stream<Path> s = Files.walk(src)) { any = s.anyMatch(p -> p.toString().endsWith(".kt")); }
        if (!any) return;
        Path out = target.resolve("kotlin-classes");
        deleteTree(out);
        String compiler;
        try (Stream<Path> s = Files.list(target.resolve("kotlinc"))) {
            compiler = s.map(Path::toString).sorted().collect(Collectors.joining(File.pathSeparator));
        }
        List<String> cmd = new ArrayList<>(List.of("java", "-Xmx3g", "-cp", compiler, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
                "-no-stdlib", "-no-reflect", "-nowarn", "-jvm-target", "17", "-language-version", "1.9", "-api-version", "1.9",
                "-Xnullability-annotations=@android.annotation:ignore",
                "-cp", target.resolve("classes") + File.pathSeparator + libraries, "-d", out.toString(),
                src.toString(), target.resolve("generated-sources/r").toString()));
        if (Files.isDirectory(root.resolve("stubs/android"))) cmd.add(root.resolve("stubs/android").toString());
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("kotlinc failed");
        Path classes = target.resolve("classes");
        try (Stream<Path> s = Files.walk(out)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                Path dest = classes.resolve(out.relativize(f).toString());
                Files.createDirectories(dest.getParent());
                Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        System.out.println("[prepare] kotlinc compiled into target/classes");
    }

    // ---- sources --------------------------------------------------------------------------
    static void copySources(Path root, Path target) throws IOException {
        Path src = root.resolve("src/main/java");
        Path out = target.resolve("src");
        deleteTree(out);
        List<String> leftOut = new ArrayList<>();
        Path list = root.resolve("left-out.txt");
        if (Files.exists(list)) {
            for (String line : Files.readAllLines(list, StandardCharsets.UTF_8)) {
                String l = line.trim();
                int hash = l.indexOf(" #");
                if (hash >= 0) l = l.substring(0, hash).trim();
                if (!l.isEmpty() && !l.startsWith("#")) leftOut.add(l);
            }
        }
        int[] copied = {0};
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                String rel = src.relativize(p).toString().replace('\\', '/');
                boolean skip = false;
                for (String l : leftOut) {
                    if (l.endsWith("/") ? rel.startsWith(l) : rel.equals(l)) { skip = true; break; }
                }
                if (skip) continue;
                Path dest = out.resolve(rel);
                Files.createDirectories(dest.getParent());
                Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
                copied[0]++;
            }
        }
        System.out.println("[prepare] " + copied[0] + " source files in the build, " + leftOut.size() + " entries left out");
    }

    // ---- AARs ---------------------------------------------------------------------------------
    static void unpackAar(Path aar, Path target, List<String> packages, List<Path> resDirs) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path classes = target.resolve("classes");
        Path res = target.resolve("aar-res").resolve(name);
        Path marker = target.resolve("aar-res").resolve(name + ".done");
        String pkg = null;
        boolean hasRes = false;
        if (!Files.exists(marker) || Files.getLastModifiedTime(marker).compareTo(Files.getLastModifiedTime(aar)) < 0) {
            deleteTree(res);
            try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
                ZipEntry e;
                while ((e = zin.getNextEntry()) != null) {
                    String en = e.getName();
                    if (e.isDirectory()) continue;
                    if (en.equals("classes.jar") || (en.startsWith("libs/") && en.endsWith(".jar"))) {
                        unzipClasses(zin.readAllBytes(), classes);
                    } else if (en.startsWith("res/") && !name.startsWith("support-")) {
                        String rel = en.substring(4);
                        String folder = rel.substring(0, rel.indexOf('/'));
                        if (tooNew(folder)) continue;
                        Path dest = res.resolve(rel);
                        Files.createDirectories(dest.getParent());
                        byte[] data = zin.readAllBytes();
                        if (en.endsWith(".xml")) data = rewrite(folder, new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                        Files.write(dest, data);
                    } else if (en.equals("AndroidManifest.xml")) {
                        Files.createDirectories(res.getParent());
                        Files.write(target.resolve("aar-res").resolve(name + ".manifest"), zin.readAllBytes());
                    }
                }
            }
            Files.write(marker, new byte[0]);
        }
        Path manifest = target.resolve("aar-res").resolve(name + ".manifest");
        if (Files.exists(manifest)) {
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
            if (m.find()) pkg = m.group(1);
        }
        if (Files.isDirectory(res)) {
            try (Stream<Path> s = Files.walk(res)) { hasRes = s.anyMatch(Files::isRegularFile); }
        }
        if (hasRes) {
            resDirs.add(res);
            if (pkg != null && !packages.contains(pkg)) packages.add(pkg);
        }
    }

    /** Folders with a -v30 or newer qualifier name attributes that API 29's framework lacks. */
    static boolean tooNew(String folder) {
        Matcher m = Pattern.compile("-v(\\d+)").matcher(folder);
        return m.find() && Integer.parseInt(m.group(1)) >= 30;
    }

    static void unzipClasses(byte[] jar, Path classes) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(jar))) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                String n = e.getName();
                // Kotlin needs the libraries' .kotlin_module files to find their top-level functions.
                boolean keep = n.startsWith("META-INF/") ? n.endsWith(".kotlin_module") : n.endsWith(".class");
                if (e.isDirectory() || !keep) continue;
                Path dest = classes.resolve(e.getName());
                Files.createDirectories(dest.getParent());
                Files.write(dest, zin.readAllBytes());
            }
        }
    }

    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    static final Pattern ATTR = Pattern.compile("<attr\\b[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);

    /** The four mechanical rewrites that aapt 1 needs on newer libraries' resources. */
    static String rewrite(String folder, String xml) {
        if (folder.startsWith("layout")) xml = xml.replace("\"@id/", "\"@+id/");
        if (folder.startsWith("values")) {
            xml = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            Matcher m = STYLEABLE.matcher(xml);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                Set<String> seen = new HashSet<>();
                Matcher a = ATTR.matcher(m.group(2));
                StringBuilder body = new StringBuilder();
                while (a.find()) {
                    String attr = a.group(0);
                    if (!seen.add(a.group(1))) { a.appendReplacement(body, ""); continue; }
                    if (a.group(1).startsWith("android:")) attr = attr.replaceAll("\\s+format=\"[^\"]*\"", "");
                    a.appendReplacement(body, Matcher.quoteReplacement(attr));
                }
                a.appendTail(body);
                m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
            }
            m.appendTail(sb);
            xml = sb.toString();
        }
        return xml;
    }

    // ---- aapt -----------------------------------------------------------------------------------
    static void link(Path root, Path target, List<String> packages, List<Path> resDirs) throws Exception {
        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", root.resolve("src/main/AndroidManifest.xml").toString()));
        Path appRes = root.resolve("src/main/res");
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        cmd.addAll(List.of("-I", FRAMEWORK, "-J", gen.toString(), "-F", target.resolve("app.ap_").toString()));
        packages.remove(APP_PACKAGE);
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        System.out.println("[prepare] aapt linked " + (resDirs.size() + 1) + " res folders, R for " + (packages.size() + 1) + " packages");
    }

    static void writeTestConfig(Path root, Path target) throws IOException {
        Path dir = target.resolve("test-classes/com/android/tools");
        Files.createDirectories(dir);
        String props = "android_resource_apk=" + target.resolve("app.ap_") + "\n"
                + "android_merged_manifest=" + root.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n";
        Files.write(dir.resolve("test_config.properties"), props.getBytes(StandardCharsets.UTF_8));
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
