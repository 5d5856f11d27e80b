// Stand-in for the ad server's house-ad logos (api.adserver.example/gmg/NAME.png): plain placeholders, one solid shape each,
// served from the image files beside the server (resources gameserver/gmg).
package gameserver;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

class GmgRoutes {
	static void register() {
		for (final String name : new String[] { "red_circle", "green_square", "blue_triangle" })
			GameServer.routes.put("gmg/" + name + ".png", params -> image(name));
	}

	/** The image file's bytes, one char each. */
	private static String image(String name) {
		try (InputStream in = GmgRoutes.class.getResourceAsStream("gmg/" + name + ".png")) {
			return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		} catch (Exception e) {
			throw new IllegalStateException("missing image " + name, e);
		}
	}
}
