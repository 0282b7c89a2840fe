/*
 * Reads single files out of packed resource archives on the classpath. An archive starts with the
 * tag legameResPackage, then an int entry count and, for each entry, a name, a length and an
 * offset, followed by the file bytes. readResource finds an entry by exact name and returns its
 * bytes or null. readTextResource strips any directory from the name, looks it up the same way and
 * decodes the result as UTF-8.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class ResourcePack {
    public static byte[] readResource(String resPath, String fileName) {
        long startTime = System.currentTimeMillis();
        int resCount = 0;
        String firstFileName = null;
        int firstLength = 0;
        int firstOffset = 0;
        System.out.println(new StringBuffer().append("读取资源集:").append(resPath).toString());
        InputStream resStream = Main.self.getClass().getResourceAsStream(resPath);
        if (resStream == null) {
            System.out.println(new StringBuffer().append("资源集").append(resPath).append("不存在").toString());
            return null;
        }
        DataInputStream resInput = new DataInputStream(resStream);
        String curName = null;
        try {
            try {
                String tag = resInput.readUTF();
                if (!tag.equals("legameResPackage")) {
                    try {
                        resInput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
                resCount = (short) resInput.readInt();
                System.out.println(new StringBuffer().append("资源总数:").append(resCount).toString());
                boolean found = false;
                // The whole index is read even after a match, because the offset is counted from
                // the first byte after the index, and the first entry with a matching name wins.
                // Example: with entries a (length 10, offset 0) and b (length 5, offset 10),
                // reading b skips 10 bytes after the index and reads 5.
                for (int index = 0; index < resCount; index++) {
                    curName = resInput.readUTF();
                    int curLength = resInput.readInt();
                    int curOffset = resInput.readInt();
                    if (curName.equals(fileName) && !found) {
                        found = true;
                        firstFileName = curName;
                        firstLength = curLength;
                        firstOffset = curOffset;
                    }
                }
                if (!found) {
                    System.out.println(new StringBuffer().append("文件").append(fileName).append("在包").append(resPath).append("内不存在").toString());
                    try {
                        resInput.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                    return null;
                }
                byte[] data = new byte[firstLength];
                resInput.skipBytes(firstOffset);
                // readFully throws if fewer than firstLength bytes remain, and the catch below
                // then logs the failure and returns null.
                resInput.readFully(data);
                System.out.println(new StringBuffer().append("文件:").append(firstFileName).append("长度:").append(firstLength).toString());
                long elapsed = System.currentTimeMillis() - startTime;
                System.out.println(new StringBuffer().append("读取包").append(resPath).append("里文件").append(firstFileName).append("所花时间=").append(elapsed).toString());
                try {
                    resInput.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
                return data;
            } catch (Exception ex) {
                System.out.println(new StringBuffer().append("读取").append(curName).append("文件出错").toString());
                ex.printStackTrace();
                try {
                    resInput.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
                System.out.println(new StringBuffer().append("读取文件").append(fileName).append("完成").toString());
                return null;
            }
        } catch (Throwable th) {
            try {
                resInput.close();
            } catch (IOException e5) {
                e5.printStackTrace();
            }
            throw th;
        }
    }

    public static String readTextResource(String resPath, String fileName) {
        // fileName must be non-null and neither name may be empty; otherwise both paths are logged
        // and null is returned.
        if (fileName != null && !resPath.equals("") && !fileName.equals("")) {
            int slashIdx = fileName.lastIndexOf('/');
            // Only the part after the last slash is looked up, so /txt/role.txt becomes role.txt.
            // A name without a slash is used whole.
            String name = fileName.substring(slashIdx + 1, fileName.length());
            if (name == null) {
                return null;
            }
            try {
                byte[] data = readResource(resPath, name);
                if (data == null) {
                    return null;
                }
                // Returns null when the file is missing or the UTF-8 charset is unsupported.
                return new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                System.out.println(new StringBuffer().append("文本文件").append(fileName).append("不是UTF-8格式").toString());
                return null;
            }
        }
        System.out.println(new StringBuffer().append("文件路径不对,包路径=").append(resPath).append(",文件路径=").append(fileName).toString());
        return null;
    }
}
