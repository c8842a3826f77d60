import java.io.File;
import java.io.IOException;

import net.evmeren.filetool.compress.CompressTool;

/**
 * <p/> Archives the paths named on the command line into a .zip, .tar or .lzh
 * file through {@link CompressTool}.
 * <p/> usage: CompressExample archive path...
 */
public class CompressExample {

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage : CompressExample archive(.zip|.tar|.lzh) path...");
            return;
        }
        CompressTool tool = new CompressTool(new File(args[0]));
        try {
            for (int i = 1; i < args.length; i++) {
                tool.archive(new File(args[i]));
            }
        } finally {
            tool.close();
        }
    }

}
