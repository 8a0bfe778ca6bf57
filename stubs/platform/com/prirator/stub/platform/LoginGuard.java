package com.prirator.stub.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the platform's login guard: counts wrong passwords per login name; after three a login
 * needs a captcha, issued (and drawn as a PNG) by the HTTP side's /im/identity and checked by the TCP login.
 * Like the captcha image the user reads, the issued code is logged.
 */
public class LoginGuard {

    static final int WRONG_PASSWORD = 10001, CAPTCHA_WRONG = 10021, CAPTCHA_EXPIRED = 10022;
    private static final int MAX_FAILURES = 3;
    private static final long CAPTCHA_MILLIS = 5 * 60 * 1000L;
    /** 3x5 pixel digits 0-9, rows top to bottom */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};
    private static final Logger LOG = Logger.getLogger("platform.captcha");

    /** one guard per store: a fresh store starts without failures and captchas */
    private static final Map<PlatformStore, LoginGuard> GUARDS = new WeakHashMap<PlatformStore, LoginGuard>();

    private final Map<String, Integer> failures = new ConcurrentHashMap<String, Integer>();
    /** login name -> {code, expiry millis} */
    private final Map<String, String[]> captchas = new ConcurrentHashMap<String, String[]>();
    private final SecureRandom random = new SecureRandom();

    public static synchronized LoginGuard of(PlatformStore store) {
        LoginGuard guard = GUARDS.get(store);
        if (guard == null) {
            guard = new LoginGuard();
            GUARDS.put(store, guard);
        }
        return guard;
    }

    /** 0, or the code that refuses the login */
    public synchronized int check(String loginName, boolean passwordOk, String captcha) {
        if (failures.getOrDefault(loginName, 0) >= MAX_FAILURES) {
            String[] issued = captchas.remove(loginName);
            if (issued == null || !issued[0].equals(captcha)) {
                return CAPTCHA_WRONG;
            }
            if (Long.parseLong(issued[1]) < System.currentTimeMillis()) {
                return CAPTCHA_EXPIRED;
            }
        }
        if (!passwordOk) {
            failures.merge(loginName, 1, Integer::sum);
            return WRONG_PASSWORD;
        }
        failures.remove(loginName);
        return 0;
    }

    /** a new captcha for the login name (replacing the last one) */
    public String issue(String loginName) {
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(loginName, new String[] {code, String.valueOf(System.currentTimeMillis() + CAPTCHA_MILLIS)});
        LOG.info("captcha for " + loginName + ": " + code);
        return code;
    }

    /** the code drawn black on white, 4 pixels per dot */
    public static byte[] png(String code) throws IOException {
        int scale = 4;
        BufferedImage image = new BufferedImage((code.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int col = x / scale - 1, row = y / scale - 1, digit = col / 4;
                boolean dot = col >= 0 && col % 4 < 3 && digit < code.length() && row >= 0 && row < 5
                        && DIGITS[code.charAt(digit) - '0'].charAt(row * 3 + col % 4) == '1';
                image.setRGB(x, y, dot ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
