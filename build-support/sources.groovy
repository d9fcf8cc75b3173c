// Build helper, run twice by gmavenplus-plugin:execute (bound variables: project, log, step).
// step=kapt (generate-sources): kapt reads target/kapt-src, a copy without the committed Hilt outputs
//   (X_Factory, X_HiltModules*, X_GeneratedInjector), so Hilt does not generate them a second time.
// step=compile (generate-resources): the compiled sources are target/main-src, a copy with them, and
//   kapt's own copies of exactly the committed files are deleted: the committed copies are used.
import groovy.io.FileType

def src = new File(project.build.sourceDirectory)
def hiltOutput = ~/.+_(Factory|HiltModules(_.+)?|GeneratedInjector)\.java/

def copyTo = { File copy, Closure keep ->
    copy.deleteDir()
    src.eachFileRecurse(FileType.FILES) { f ->
        def rel = src.toPath().relativize(f.toPath()).toString().replace('\\', '/')
        if (!keep(f)) return
        def t = new File(copy, rel)
        t.parentFile.mkdirs(); t.bytes = f.bytes
    }
    copy
}
def roots = project.compileSourceRoots
// stand-ins for outside services (Play services clients, Firebase, the chart) compile with the app
def outside = new File(project.basedir, 'stubs/android')
if (outside.isDirectory() && !roots.contains(outside.path)) roots.add(outside.path)
def kaptSrc = new File(project.build.directory, 'kapt-src'), mainSrc = new File(project.build.directory, 'main-src')
if (step == 'kapt') {
    if (!roots.remove(src.path)) throw new IllegalStateException("${src} is not a source root: ${roots}")
    roots.add(0, copyTo(kaptSrc) { !(it.name ==~ hiltOutput) }.path)
} else {
    copyTo(mainSrc) { true }
    def kaptOut = new File(project.build.directory, 'generated-sources/kapt/compile')
    if (kaptOut.isDirectory()) kaptOut.eachFileRecurse(FileType.FILES) { f ->
        def rel = kaptOut.toPath().relativize(f.toPath()).toString()
        if (new File(mainSrc, rel).exists()) { f.delete(); log.info("committed copy replaces kapt's ${rel}") }
    }
    roots.remove(kaptSrc.path)
    roots.add(0, mainSrc.path)
}
