// Stand-in for the mod loader's class-transforming part: a Java agent that boots the served Mixin
// library with the mixins configs named by every fabric.mod.json on the class path and passes
// every class the application loads through Mixin's transformer.
package net.fabricmc.loader.impl.launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.List;

import com.google.gson.JsonObject;

import net.fabricmc.loader.impl.ModJson;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * {@code -javaagent:} entry ({@code Premain-Class} of the host jar).
 */
public final class MixinAgent implements ClassFileTransformer {
    /** Classes that are never transformed: the JDK, Mixin, ASM and this agent. */
    private static final List<String> SKIPPED = List.of("java/", "javax/", "jdk/", "sun/", "com/sun/",
        "org/spongepowered/", "org/objectweb/asm/", "net/fabricmc/loader/impl/launch/");

    private final IMixinTransformer transformer;
    private final ClassLoader loader;
    private final ThreadLocal<Boolean> busy = ThreadLocal.withInitial(() -> false);

    private MixinAgent(IMixinTransformer transformer, ClassLoader loader) {
        this.transformer = transformer;
        this.loader = loader;
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        ClassLoader loader = HostMixinService.loader();
        for (JsonObject mod : ModJson.findAll(loader)) {
            for (String config : ModJson.strings(mod, "mixins", "config")) {
                Mixins.addConfiguration(config);
            }
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        // Loaders move Mixin to its last phase themselves; the method is not public.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        if (HostMixinService.transformerFactory() == null) {
            throw new IllegalStateException("Mixin offered no transformer factory to the service");
        }
        instrumentation.addTransformer(new MixinAgent(HostMixinService.transformerFactory().createTransformer(), loader));
    }

    @Override
    public byte[] transform(ClassLoader classLoader, String className, Class<?> redefined,
                            ProtectionDomain domain, byte[] bytes) {
        if (classLoader != loader || className == null || redefined != null || busy.get()) {
            return null;
        }
        for (String prefix : SKIPPED) {
            if (className.startsWith(prefix)) {
                return null;
            }
        }
        busy.set(true);
        try {
            String name = className.replace('/', '.');
            byte[] result = transformer.transformClassBytes(name, name, bytes);
            return result == bytes ? null : result;
        } catch (Throwable t) {
            // The JVM ignores what a transformer throws and would load the class unchanged, so
            // the error is printed and the class is replaced by one that fails when used.
            System.err.println("[MixinAgent] Could not transform " + className + ":");
            t.printStackTrace();
            return failing(className, t);
        } finally {
            busy.set(false);
        }
    }

    /** A class of that name whose initialisation throws a LinkageError naming the Mixin error. */
    private static byte[] failing(String className, Throwable cause) {
        Throwable root = cause;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        ClassWriter writer = new ClassWriter(0);
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER, className, null, "java/lang/Object", null);
        MethodVisitor init = writer.visitMethod(Opcodes.ACC_STATIC, "<clinit>", "()V", null, null);
        init.visitCode();
        init.visitTypeInsn(Opcodes.NEW, "java/lang/LinkageError");
        init.visitInsn(Opcodes.DUP);
        init.visitLdcInsn("Mixin could not transform " + className + ": " + root);
        init.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/LinkageError", "<init>", "(Ljava/lang/String;)V", false);
        init.visitInsn(Opcodes.ATHROW);
        init.visitMaxs(3, 0);
        init.visitEnd();
        writer.visitEnd();
        return writer.toByteArray();
    }
}
