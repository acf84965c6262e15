package start;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.List;
import java.util.function.IntPredicate;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * The start JVM's agent (the host's part): the phone's wall clock and its processes.
 *
 * <p>Robolectric moves only the framework's own clock; the app's classes, the libraries, the stand-in servers and
 * the JDK's {@code Date}, {@code Calendar} and {@code java.time} read the JVM's {@code System.currentTimeMillis}.
 * So, as each class loads (and the JDK's four clock readers at once), every read of the wall clock gets the offset
 * that {@code clock:} sets (the system property {@code start.clock}, in milliseconds), and the whole JVM reads the
 * later time. In the app's classes, {@code System.exit} goes to {@link #exit}, so the host can end an activity's own
 * process (the manifest's {@code android:process}) and not the run.
 */
public final class Agent implements ClassFileTransformer {
    private static final String OFFSET = "start.clock";
    /** The JDK's readers of the wall clock: {@code new Date()}, {@code Calendar.getInstance()}, {@code Clock}/{@code Instant.now()}. */
    private static final List<String> JDK = List.of("java/util/Date", "java/util/GregorianCalendar", "java/time/Clock", "java/time/Clock$SystemClock");
    private static Instrumentation instrumentation;
    /** The host's answer to {@code System.exit} in the app's code: true when only another process of the app ended. */
    static IntPredicate exits;

    public static void agentmain(String args, Instrumentation inst) {
        instrumentation = inst;
    }

    /** Loads this agent into the running JVM (it needs -Djdk.attach.allowAttachSelf=true) and starts rewriting. */
    static void install() throws Exception {
        File jar = new File("target/start-agent.jar");
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue("Agent-Class", Agent.class.getName());
        manifest.getMainAttributes().putValue("Can-Retransform-Classes", "true");
        new JarOutputStream(new FileOutputStream(jar), manifest).close();
        com.sun.tools.attach.VirtualMachine vm = com.sun.tools.attach.VirtualMachine.attach(String.valueOf(ProcessHandle.current().pid()));
        vm.loadAgent(jar.getAbsolutePath());
        vm.detach();
        instrumentation.addTransformer(new Agent(), true);
        instrumentation.retransformClasses(java.util.Date.class, java.util.GregorianCalendar.class, java.time.Clock.class,
                Class.forName("java.time.Clock$SystemClock"));
    }

    /** Moves the wall clock forward by MILLIS. */
    static void move(long millis) {
        System.setProperty(OFFSET, String.valueOf(Long.getLong(OFFSET, 0) + millis));
    }

    /** {@code System.exit} as the app's code calls it: the host ends the process it runs in. */
    public static void exit(int status) {
        if (exits == null || !exits.test(status)) System.exit(status);
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        boolean jdk = JDK.contains(name);
        if (!jdk && (loader == null || loader == ClassLoader.getPlatformClassLoader() || name.startsWith("start/Agent"))) return null;
        boolean exit = !jdk && loader.getClass().getName().startsWith("org.robolectric.");
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.contains("currentTimeMillis") && !text.contains("getNanoTimeAdjustment") && !(exit && text.contains("exit"))) return null;
        ClassReader reader = new ClassReader(bytes);
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String method, String desc, String signature, String[] exceptions) {
                return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, method, desc, signature, exceptions)) {
                    @Override
                    public void visitMethodInsn(int op, String owner, String called, String type, boolean itf) {
                        if (op == Opcodes.INVOKESTATIC && owner.equals("java/lang/System") && called.equals("currentTimeMillis")) {
                            super.visitMethodInsn(op, owner, called, type, itf);
                            offset();
                            super.visitInsn(Opcodes.LADD);
                        } else if (op == Opcodes.INVOKESTATIC && owner.equals("jdk/internal/misc/VM") && called.equals("getNanoTimeAdjustment")) {
                            // The nanoseconds since the given second: that second, moved back by the offset.
                            offset();
                            super.visitLdcInsn(1000L);
                            super.visitInsn(Opcodes.LDIV);
                            super.visitInsn(Opcodes.LSUB);
                            super.visitMethodInsn(op, owner, called, type, itf);
                        } else if (exit && op == Opcodes.INVOKESTATIC && owner.equals("java/lang/System") && called.equals("exit")) {
                            super.visitMethodInsn(op, "start/Agent", called, type, false);
                        } else {
                            super.visitMethodInsn(op, owner, called, type, itf);
                        }
                    }

                    /** Pushes the clock's offset: Long.getLong("start.clock", 0L).longValue(). */
                    private void offset() {
                        super.visitLdcInsn(OFFSET);
                        super.visitInsn(Opcodes.LCONST_0);
                        super.visitMethodInsn(Opcodes.INVOKESTATIC, "java/lang/Long", "getLong", "(Ljava/lang/String;J)Ljava/lang/Long;", false);
                        super.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "java/lang/Long", "longValue", "()J", false);
                    }
                };
            }
        }, 0);
        return writer.toByteArray();
    }
}
