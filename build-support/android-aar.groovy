// Build helper, run by gmavenplus-plugin:execute in the 'initialize' phase (that goal resolves the
// project's test-scope dependencies before the script runs). Bound variables: project, session, log.
//
// 1. Every resolved dependency of type 'aar' (any scope, including transitive ones and the AARs that
//    Robolectric's own POM pulls in) is unpacked to target/aar/<g>_<a>-<v>/, and the Maven Artifact
//    object is re-pointed at that AAR's classes.jar with a handler whose addedToClasspath=true.
//    Maven computes ${project.compileClasspathElements} / test classpath from these objects every
//    time a later mojo asks, so kotlinc (compile + kapt), javac and surefire all see classes.jar.
// 2. The res/ folders of the compile/runtime-scope AARs are copied with three rewrites that aapt v1
//    needs, then aapt v1 (Debian package 'aapt') compiles app res + library res against the API 29
//    framework-res.apk into target/app.ap_ (binary resources for Robolectric) and the app's R.java.
// 3. R.java for each library package is generated from that library's R.txt, taking the IDs from
//    the app's R.txt (what AGP does), instead of aapt's --extra-packages (one full R per package).
// 4. target/robolectric-config/com/android/tools/test_config.properties points Robolectric at the
//    resource APK and the manifest (surefire adds that folder to the test classpath).

import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def t0 = System.currentTimeMillis()
def basedir = project.basedir
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aar')
def prop = { String key, String dflt -> session.userProperties[key] ?: project.properties[key] ?: dflt }  // -Dkey=.. wins
def frameworkRes = new File(prop('android.framework.res', '/usr/share/android-framework-res/framework-res.apk'))
def aapt = prop('aapt.executable', 'aapt')
def manifest = new File(basedir, 'src/main/AndroidManifest.xml')
def appRes = new File(basedir, 'src/main/res')
def appAssets = new File(basedir, 'src/main/assets')
def rDir = new File(target, 'generated-sources/aapt')
def apk = new File(target, 'app.ap_')

if (!frameworkRes.isFile()) throw new IllegalStateException("Missing ${frameworkRes}: apt-get install android-framework-res")

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            def out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath)) throw new IllegalStateException("bad entry ${e.name}")
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            zf.getInputStream(e).withCloseable { ins -> out.withOutputStream { os -> os << ins } }
        }
    }
}

// ---- 1. AAR -> classes.jar on every classpath -------------------------------------------------
def jarHandler = new DefaultArtifactHandler('aar')
jarHandler.extension = 'aar'
jarHandler.language = 'java'
jarHandler.addedToClasspath = true

def libs = []   // AARs whose resources go into the app (compile/runtime scope), in Maven's order
project.artifacts.each { a ->
    if (a.type != 'aar') return
    def aarFile = a.file
    if (aarFile.name.endsWith('.jar')) return       // already done (script ran twice in one build)
    def dir = new File(aarRoot, "${a.groupId}_${a.artifactId}-${a.baseVersion}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < aarFile.lastModified()) {
        dir.deleteDir(); dir.mkdirs()
        unzip(aarFile, dir)
        stamp.text = aarFile.path
    }
    def classesJar = new File(dir, 'classes.jar')
    if (!classesJar.exists()) {   // resource-only AAR: give Maven an empty jar
        new java.util.jar.JarOutputStream(new FileOutputStream(classesJar)).close()
    }
    def extraJars = new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: []
    if (extraJars) log.warn("AAR ${a} has libs/*.jar that are NOT put on the classpath: ${extraJars*.name}")
    a.file = classesJar
    a.artifactHandler = jarHandler
    if (a.scope in ['compile', 'runtime']) libs << [artifact: a, dir: dir]
}

// ---- 2. aapt v1 ------------------------------------------------------------------------------
def rewriteValues = { String xml ->
    xml
        // aapt2-only <id name="x"/>  ->  <item type="id" name="x"/>
        .replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        // a format on a framework attr inside <declare-styleable> = redefinition for aapt v1
        .replaceAll(/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?name="android:[^"]*")/, '$1$2')
        .replaceAll(/(<attr\b[^>]*?name="android:[^"]*"[^>]*?)\s+format="[^"]*"/, '$1')
}

def resDirs = []
def libPackages = [:]   // package -> R.txt
libs.each { lib ->
    def dir = lib.dir
    def pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    def rTxt = new File(dir, 'R.txt')
    if (rTxt.exists() && rTxt.length() > 0) libPackages[pkg] = rTxt
    def res = new File(dir, 'res')
    if (!res.isDirectory() || !res.list()) return
    def fixed = new File(dir, 'res-aapt1')
    fixed.deleteDir()
    def ids = new TreeSet<String>()
    res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def rel = res.toPath().relativize(f.toPath()).toString()
        def out = new File(fixed, rel)
        out.parentFile.mkdirs()
        if (f.name.endsWith('.xml')) {
            def text = f.getText('UTF-8')
            (text =~ /@\+id\/([A-Za-z0-9_.]+)/).each { m -> ids << m[1] }
            out.setText(rel.startsWith('values') ? rewriteValues(text) : text, 'UTF-8')
        } else {
            out.bytes = f.bytes
        }
    }
    // aapt v1 can't resolve @id/x when x is only created by @+id/x in a file it reads later
    if (ids) {
        def v = new File(fixed, 'values/aapt1_ids.xml'); v.parentFile.mkdirs()
        v.setText('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
                ids.collect { "    <item type=\"id\" name=\"${it}\"/>" }.join('\n') + '\n</resources>\n', 'UTF-8')
    }
    resDirs << fixed
}

// assets: the app's and its libraries' merged, as AGP does (the phone picker's number metadata)
def assets = new File(target, 'merged-assets')
assets.deleteDir()
(libs.collect { new File(it.dir, 'assets') } + [appAssets]).findAll { it.isDirectory() }.each { dir ->
    dir.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def out = new File(assets, dir.toPath().relativize(f.toPath()).toString())
        out.parentFile.mkdirs(); out.bytes = f.bytes
    }
}

rDir.deleteDir(); rDir.mkdirs()
def symDir = new File(target, 'aapt'); symDir.deleteDir(); symDir.mkdirs()
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay',
           '-M', manifest.path,
           '-S', appRes.path] + resDirs.collectMany { ['-S', it.path] } +
          (assets.isDirectory() ? ['-A', assets.path] : []) +
          ['-I', frameworkRes.path,
           '-J', rDir.path,
           '--output-text-symbols', symDir.path,
           '-F', apk.path]
new File(target, 'aapt-command.txt').text = cmd.join(' ') + '\n'
def proc
try {
    proc = cmd.execute()
} catch (IOException e) {
    throw new IllegalStateException("Cannot run '${aapt}' (${e.message}): apt-get install aapt", e)
}
def out = new StringBuilder(), err = new StringBuilder()
proc.consumeProcessOutput(out, err)
def rc = proc.waitFor()
if (rc != 0) throw new IllegalStateException("aapt failed (${rc}):\n${err}\n${out}")
if (err.toString().trim()) log.info("aapt: " + err.toString().trim())

// ---- 3. library R classes from their R.txt, values from the app's R.txt ---------------------
def appSymbols = [:]   // "type name" -> [javaType, value]
new File(symDir, 'R.txt').eachLine { line ->
    def m = line =~ /^(int\[\]|int) (\w+) (\w+) (.*)$/
    if (m) appSymbols["${m[0][2]} ${m[0][3]}"] = [m[0][1], m[0][4]]
}
def appPackage = (manifest.text =~ /package="([^"]+)"/)[0][1]
libPackages.each { pkg, rTxt ->
    if (pkg == appPackage) return
    def byType = new TreeMap<String, List<String>>()
    rTxt.eachLine { line ->
        def m = line =~ /^(int\[\]|int) (\w+) (\w+) /
        if (!m) return
        def type = m[0][2], name = m[0][3]
        def sym = appSymbols["${type} ${name}"]
        if (sym == null) { log.debug("R: ${pkg}.R.${type}.${name} not in app resources"); return }
        def decl = sym[0] == 'int[]' ? "public static int[] ${name} = ${sym[1]};" : "public static int ${name} = ${sym[1]};"
        byType.computeIfAbsent(type) { [] } << decl
    }
    def f = new File(rDir, pkg.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    f.withWriter('UTF-8') { w ->
        w << "/* Generated by build-support/android-aar.groovy from ${rTxt.parentFile.name}/R.txt. */\n"
        w << "package ${pkg};\n\npublic final class R {\n"
        byType.each { type, decls ->
            w << "  public static final class ${type} {\n"
            decls.each { w << "    " << it << "\n" }
            w << "  }\n"
        }
        w << "}\n"
    }
}
project.addCompileSourceRoot(rDir.path)

// ---- 4. Robolectric binary-resources config -------------------------------------------------
def cfg = new File(target, 'robolectric-config/com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def props = new Properties()
props['android_resource_apk'] = apk.path
props['android_merged_manifest'] = manifest.path
props['android_custom_package'] = appPackage
if (assets.isDirectory()) props['android_merged_assets'] = assets.path
cfg.withWriter('UTF-8') { props.store(it, 'generated by build-support/android-aar.groovy') }

log.info("android-aar: ${project.artifacts.count { it.type == 'aar' }} AARs on the classpath, " +
        "${resDirs.size()} res dirs, R for ${libPackages.size()} library packages, " +
        "${System.currentTimeMillis() - t0} ms")
