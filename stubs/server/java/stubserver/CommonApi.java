// Part of the backend stand-in (stubs/server): common/* (ads, banners, info texts, teach pages,
// member day), app/getNewest, error/insertAppError, and the files the answers name (files/...:
// the small generated PNG images it holds, HTML pages, the newest version's APK).
package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class CommonApi {

    private CommonApi() {
    }

    static void register(Map<String, Api.Handler> routes) {
        routes.put("common/mumartDay", CommonApi::mumartDay);
        routes.put("common/getBannerCoupon", CommonApi::getBannerCoupon);
        routes.put("common/getBannerECard", CommonApi::getBannerECard);
        routes.put("common/getBannerMy", CommonApi::getBannerMy);
        routes.put("common/getBannerDmallUrl", req -> Api.ok("url", req.store.bannerDmallUrl));
        routes.put("common/getBannerAdvertUrl", req -> ads(req.store.bannerAds));
        routes.put("common/getHomeAdvertUrl", req -> ads(req.store.homeAds));
        routes.put("common/getLoginAdvertUrl", req -> ads(req.store.loginAds));
        routes.put("common/getHomeIframeUrl", CommonApi::getHomeIframeUrl);
        routes.put("common/getDescInfo", CommonApi::getDescInfo);
        routes.put("common/getTeachPageUrl", CommonApi::getTeachPageUrl);
        routes.put("app/getNewest", CommonApi::getNewest);
        routes.put("error/insertAppError", CommonApi::insertAppError);
    }

    /** confList: the ads of a place, in order (the app reads [0] of the home and login ads). */
    static JsonObject ads(List<Store.Ad> list) {
        return Api.ok("confList", Api.array(list));
    }

    /** The member day this month and whether it is today. */
    static JsonObject mumartDay(Api.Req req) {
        LocalDate today = LocalDate.now();
        LocalDate day = today.withDayOfMonth(Math.min(req.store.memberDayOfMonth, today.lengthOfMonth()));
        if (day.isBefore(today)) {
            LocalDate next = today.plusMonths(1);
            day = next.withDayOfMonth(Math.min(req.store.memberDayOfMonth, next.lengthOfMonth()));
        }
        JsonObject o = new JsonObject();
        o.addProperty("date", Store.DAY.format(day));
        o.addProperty("isToday", day.equals(today));
        return Api.ok("mumartDay", o);
    }

    static JsonObject getBannerCoupon(Api.Req req) {
        JsonObject body = Api.ok();
        body.addProperty("banner_3x", req.store.bannerCoupon);
        body.addProperty("banner_2x", req.store.bannerCoupon);
        return body;
    }

    static JsonObject getBannerECard(Api.Req req) {
        JsonObject body = Api.ok();
        body.addProperty("banner_3x", req.store.bannerECard);
        body.addProperty("banner_2x", req.store.bannerECard);
        return body;
    }

    static JsonObject getBannerMy(Api.Req req) {
        JsonObject body = Api.ok();
        body.addProperty("banner_2x", req.store.bannerMy2x);
        body.addProperty("banner_3x", req.store.bannerMy3x);
        return body;
    }

    static JsonObject getHomeIframeUrl(Api.Req req) {
        JsonObject body = Api.ok();
        body.addProperty("url", req.store.homeIframeUrl);
        return body;
    }

    /** The text of a type exactly as sent: top-level url (HTML text or "") and content. */
    static JsonObject getDescInfo(Api.Req req) {
        String type = req.s("type");
        Store.DescInfo info = type == null ? null : req.store.descInfo.get(type);
        if (info == null) {
            throw Api.refuse("暂无相关说明");
        }
        JsonObject body = Api.ok();
        body.addProperty("url", info.url);
        body.addProperty("content", info.content);
        return body;
    }

    /** introconf: the teach-page ad of type 1 e-card, 2 MT card, 3 coupons. */
    static JsonObject getTeachPageUrl(Api.Req req) {
        Integer type = req.i("type");
        Store.Ad ad = type == null ? null : req.store.teachPages.get(type);
        if (ad == null) {
            throw Api.badParam("教学页类型不正确");
        }
        return Api.ok("introconf", Api.tree(ad));
    }

    static JsonObject getNewest(Api.Req req) {
        return Api.ok("version", Api.tree(req.store.appVersion));
    }

    static JsonObject insertAppError(Api.Req req) {
        Store.AppError e = new Store.AppError();
        e.type = req.s("type");
        e.brand = req.s("brand");
        e.osVersion = req.s("osVersion");
        e.appVersion = req.s("appVersion");
        e.errDetail = req.need("errDetail", "缺少错误信息");
        e.phoneNo = req.s("phoneNo");
        e.uuid = req.s("uuid");
        e.time = Api.now();
        req.store.errors.add(e);
        StubServer.log("app error from " + e.brand + " (" + e.appVersion + "): "
                + e.errDetail.split("\r?\n", 2)[0]);
        return Api.ok();
    }

    // ---- files ------------------------------------------------------------------------------

    /** {content type, bytes} of a file the server holds, or null. */
    static byte[][] file(Store store, String name) {
        byte[] picture = store.pictures.get(name);
        if (picture != null) {
            return new byte[][]{bytes("image/png"), picture};
        }
        String page = store.pages.get(name);
        if (page != null) {
            return new byte[][]{bytes("text/html; charset=UTF-8"), bytes(page)};
        }
        if ((Store.files() + name).equals(store.appVersion.url)) {
            return new byte[][]{bytes("application/vnd.android.package-archive"), apk(store.appVersion)};
        }
        return null;
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** A solid PNG whose colour follows from the name, so images tell apart. */
    static byte[] png(String name, int w, int h) {
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16 & 0xff);
                    raw.write(rgb >> 8 & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw.toByteArray());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, w);
            writeInt(ihdr, h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xff);
        out.write(v >>> 8 & 0xff);
        out.write(v & 0xff);
    }

    /** A small archive standing for the update package of the current version record. */
    static byte[] apk(Store.AppVersion version) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                // The archive holds only these two entries, with no binary AndroidManifest.xml or
                // classes.dex. A real update package served as
                // application/vnd.android.package-archive would have both, so Android's package
                // installer would fail to parse this one instead of offering to install it.
                zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                zip.write(bytes("Manifest-Version: 1.0\r\nVersion-Code: " + version.new_version + "\r\n"));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("assets/update.txt"));
                zip.write(bytes(version.content == null ? "" : version.content));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
