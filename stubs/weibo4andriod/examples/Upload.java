// Stand-in for the Sina Weibo SDK example that posts a status with a picture; Weibo's servers
// can't be had here. It refuses an empty token, else prints what it would post.
package weibo4andriod.examples;

public class Upload {
	// args: token key, token secret, status text, image path
	public static void main(String[] args) throws Exception {
		if (args[0].isEmpty() || args[1].isEmpty())
			throw new Exception("not logged in to Weibo");
		System.out.println("status: " + args[2]);
		System.out.println("image: " + args[3]);
	}
}
