package com.talrimex.capp.mandi.update;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * What the device's package manager needs to read an APK file under the JVM, so that
 * getPackageArchiveInfo verifies a downloaded archive's signatures with the framework's own
 * verifier: the framework maps the file (Os.mmap, into a DirectByteBuffer the JVM does not let it
 * make); here the same bytes are read with a file channel.
 */
@Implements(className = "android.util.apk.MemoryMappedFileDataSource", isInAndroidSdk = false)
public class ShadowMappedApkFile {

    @RealObject
    private Object real;

    @Implementation
    protected void feedIntoDataDigester(@ClassName("android.util.apk.DataDigester") Object digester, long offset, int size)
            throws Exception {
        FileDescriptor fd = ReflectionHelpers.getField(real, "mFd");
        // Offsets count from the data source's own start. With mFilePosition 4096 and offset 100,
        // reading starts at byte 4196.
        long position = ReflectionHelpers.<Long>getField(real, "mFilePosition") + offset;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        // not closed: the descriptor belongs to the verifier
        FileChannel channel = new FileInputStream(fd).getChannel();
        while (buffer.hasRemaining()) {
            // A positional read may return fewer bytes than asked, hence the loop. -1 means the
            // file is shorter than the requested range.
            if (channel.read(buffer, position + buffer.position()) < 0) {
                throw new IOException("Unexpected end of file at " + (position + buffer.position()));
            }
        }
        // Flipped so the digester sees bytes 0 to size.
        buffer.flip();
        // Resolved through the digester's class loader, not the test's, and made accessible
        // because the interface is not public API.
        Method consume = Class.forName("android.util.apk.DataDigester", false, digester.getClass().getClassLoader())
                .getMethod("consume", ByteBuffer.class);
        consume.setAccessible(true);
        try {
            consume.invoke(digester, buffer);
        } catch (InvocationTargetException e) {
            // Unwrapped so the verifier sees the digester's own exception.
            throw (Exception) e.getCause();
        }
    }
}
