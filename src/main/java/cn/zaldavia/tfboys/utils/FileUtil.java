/*
 * Resolves files and directories under an "amen" folder at the root of external storage, creating
 * them on demand. Both methods return null when external storage is not mounted, so callers must
 * check for null before use.
 */
package cn.zaldavia.tfboys.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class FileUtil
{
    private FileUtil()
    {
        throw new AssertionError();
    }

    public static File createFile(String fileName)
    {
        // Stays null unless external storage is mounted.
        File blockFile = null;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()))
        {// 如果SD卡存在
            File dir = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "amen");
            blockFile = new File(dir, fileName);
            // The folder is created before the file, because createNewFile cannot create missing
            // parent directories.
            if (!dir.exists())
            {
                dir.mkdirs();
            }
            if (!blockFile.exists())
            {
                try
                {
                    blockFile.createNewFile();
                } catch (IOException e)
                {
                    // On IOException the trace is printed and the File object is still returned,
                    // though nothing may exist on disk.
                    e.printStackTrace();
                }
            }
        }
        return blockFile;
    }


    public static File getPicsDir()
    {
        File dir = null;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()))
        {
            // Resolves to amen/upload; mkdirs creates both levels if needed.
            dir = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "amen" + File.separator + "upload");
            if (!dir.exists())
            {
                dir.mkdirs();
            }
        }
        return dir;
    }

}
