/*
 * 事務所 PC の代わり (stand-in)。本物の PC のプログラムはここでは手に入らないので、
 * LAN接続 の相手として同じ行 (ファイル名?base64) をやり取りする。
 * ポート 9991 (127.0.0.1) で待ち、アプリが接続してきたら引数のとおりにする:
 *   java stubs/OfficePC.java send <フォルダ>          フォルダのファイルをすべて送り pcdone
 *   java stubs/OfficePC.java get  <フォルダ> lo1 hi1 lo2 hi2 lo3 hi3
 *                                   範囲の顧客ファイルを求め、done までに届いたものをフォルダに保存
 *   java stubs/OfficePC.java get2 <フォルダ> lo1 hi1 lo2 hi2 lo3 hi3   get と同じ + 点検ファイル
 *   java stubs/OfficePC.java del                      端末の data/ と tenken/ を消させる
 */

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Stream;

public class OfficePC {

	public static void main(String[] args) throws Exception {
		try (ServerSocket server = new ServerSocket(9991, 1, InetAddress.getLoopbackAddress())) {
			System.out.println("ポート 9991 で待っています");
			try (Socket socket = server.accept();
				 BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				 PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true)) {
				switch (args[0]) {
					case "send":
						List<Path> files;
						try (Stream<Path> walk = Files.walk(Paths.get(args[1]))) {
							files = walk.filter(Files::isRegularFile).toList();
						}
						for (Path p : files) {
							out.println(p.getFileName() + "?" + Base64.getEncoder().encodeToString(Files.readAllBytes(p)));
							System.out.println("送信 " + p.getFileName());
						}
						out.println("pcdone");
						break;
					case "get":
					case "get2":
						Path dir = Files.createDirectories(Paths.get(args[1]));
						String ranges = String.join(",", Arrays.copyOfRange(args, 2, 8));
						out.println(args[0] + ".txt?" + Base64.getEncoder().encodeToString(ranges.getBytes("UTF-8")));
						for (String line; (line = in.readLine()) != null; ) {
							String[] f = line.split("\\?", 2);
							if (f[0].equals("done")) break;
							Files.write(dir.resolve(f[0]), Base64.getMimeDecoder().decode(f[1]));
							System.out.println("受信 " + f[0]);
						}
						break;
					case "del":
						out.println("delZdata");
						System.out.println(in.readLine().split("\\?")[0]);
						break;
				}
			}
		}
	}
}
