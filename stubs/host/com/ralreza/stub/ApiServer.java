// Stand-in for the app's HTTP API: state in memory, seed data in this file.
package com.ralreza.stub;

import com.google.protobuf.MessageLite;
import com.ralreza.prototype.data.proto.ArticleProto.Card;
import com.ralreza.prototype.data.proto.CashProto.FirstCashInfo;
import com.ralreza.prototype.data.proto.ConfigProto.*;
import com.ralreza.prototype.data.proto.HongBaoProto.*;
import com.ralreza.prototype.data.proto.MineProto.*;
import com.ralreza.prototype.data.proto.MineProto.FeedItem.Kind;
import com.ralreza.prototype.data.proto.ReadTaskProto.*;
import com.ralreza.prototype.data.proto.ResponseProto.Response;
import com.ralreza.prototype.data.proto.RouteProto.*;
import com.ralreza.prototype.data.proto.ShareProto.*;
import com.ralreza.prototype.data.proto.UserProto.UserData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.util.*;

import javax.imageio.ImageIO;

public class ApiServer {
    private final HttpServer server;
    private final Map<Integer, ReadingTask> tasks = new TreeMap<>();
    private final Map<Integer, HongBaoGroup> groups = new TreeMap<>();
    private final Set<Integer> submitted = new HashSet<>();
    private final Set<Integer> grabbed = new HashSet<>();
    private int balance = 1234;
    private int today = 56;
    private int total = 7890;

    private ApiServer() throws IOException {
        tasks.put(1, ReadingTask.newBuilder().setId(1).setTitle("今日头条阅读").setReward(10).build());
        tasks.put(2, ReadingTask.newBuilder().setId(2).setTitle("健康知识阅读").setReward(20).build());
        int now = (int) (System.currentTimeMillis() / 1000);
        group(1, "新人红包群", now + 3600);
        group(2, "每日红包群", now + 600);
        group(3, "过期红包群", now - 60);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start() throws IOException {
        return new ApiServer();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int balance() {
        return balance;
    }

    private void group(int id, String name, int expire) {
        groups.put(id, HongBaoGroup.newBuilder().setId(id).setName(name).setExpireTime(expire).build());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] out;
        if (path.startsWith("img/")) {
            String format = path.endsWith(".gif") ? "gif" : "png";
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, path.hashCode() | 0x808080);
            ImageIO.write(image, format, b);
            ex.getResponseHeaders().set("Content-Type", "image/" + format);
            out = b.toByteArray();
        }
        else {
            out = answer(path, ex.getRequestBody()).toByteArray();
        }
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Response res(int code, String msg, MessageLite.Builder data) {
        Response.Builder r = Response.newBuilder().setCode(code).setMsg(msg);
        if (data != null) {
            r.setData(data.build().toByteString());
        }
        return r.build();
    }

    private static Response ok(MessageLite.Builder data) {
        return res(1, "", data);
    }

    private static Route route(Page page, String url) {
        return Route.newBuilder().setPage(page).setUrl(url).build();
    }

    private UserData.Builder user() {
        return UserData.newBuilder().setInviteCode(8866).setGender(1).setBalance(balance)
                .setTodayIncome(today).setTotalIncome(total).setApprentices("3");
    }

    private void credit(int amount) {
        balance += amount;
        today += amount;
        total += amount;
    }

    private static FeedItem.Builder feed(Kind kind, String title) {
        return FeedItem.newBuilder().setKind(kind).setTitle(title);
    }

    private static MineData.Builder mine(String base) {
        MineData.Builder m = MineData.newBuilder()
                .addMarquees(MarqueeItem.newBuilder().setText("<b>用户A</b>提现1元 "))
                .addMarquees(MarqueeItem.newBuilder().setText("用户B提现5元"))
                .addItems(feed(Kind.normalx, "阅读任务").setId("n1").setSubtitle("#user.balance#")
                        .setSubtitleColor("#f60").setShowDivider(true).setRoute(route(Page.readTask, "")))
                .addItems(feed(Kind.nonex, ""))
                .addItems(feed(Kind.firstCash, ""))
                .addItems(feed(Kind.iconx, "红包群").setSubtitle("抢红包").setIcon(base + "img/i.png")
                        .setRoute(route(Page.hongBao, "")))
                .addItems(feed(Kind.imagesx, "")
                        .addImages(FeedItem.ImageItem.newBuilder().setUrl(base + "img/a.gif")
                                .setRoute(route(Page.web, base + "web/a")))
                        .addImages(FeedItem.ImageItem.newBuilder().setUrl(base + "img/c.png")
                                .setRoute(route(Page.web, base + "web/c"))))
                .addItems(feed(Kind.bigTitle, "热门文章"))
                .addItems(feed(Kind.articlex, "")
                        .setCard(Card.newBuilder().setId(7).setTitle("今日新闻").setShareType(1)))
                .addItems(feed(Kind.footer, "没有更多了"))
                .setInviteRoute(route(Page.web, base + "web/invite"));
        String[] incomes = {"余额", "今日收益", "累计收益", "徒弟", "任务"};
        String[] titles = {"签到", "任务", "红包", "邀请", "钱包"};
        Page[] pages = {Page.web, Page.readTask, Page.hongBao, Page.profile, Page.wallet};
        for (int i = 0; i < 5; i++) {
            if (i < 2) {
                m.addBanners(BannerItem.newBuilder().setImage(base + "img/b" + (i + 1) + ".png").setRoute(route(pages[i + 1], "")));
            }
            m.addIncomes(IncomeItem.newBuilder().setKindValue((i + 1) % 5).setTitle(incomes[i])
                    .setValue(i == 4 ? "5" : ""));
            m.addGridItems(GridItem.newBuilder().setIcon(base + "img/g.png").setTitle(titles[i])
                    .setTips(i == 2 ? "new" : "").setRoute(route(pages[i], i == 0 ? base + "web/sign" : "")));
        }
        return m;
    }

    private synchronized Response answer(String path, InputStream in) throws IOException {
        String base = baseUrl();
        switch (path) {
            case "session/info":
                return ok(SessionInfo.newBuilder().setToken("t1").setExtra(SessionExtra.newBuilder()
                        .setMineHeaderUrl(base + "web/mine_header").setNoticeUrl(base + "web/notice")
                        .setApprenticeUrl(base + "web/apprentice").setSignUrl(base + "web/sign")
                        .setCashRuleUrl(base + "web/cash_rule").build().toByteString()));
            case "config/dynamic":
                return ok(DynamicData.newBuilder().setNoticeDot(true).addRedDotIds("n1").setNoticeId(1));
            case "user/info":
                return ok(user());
            case "mine/data":
                return ok(mine(base));
            case "cash/firstCash": {
                FirstCashInfo.Builder f = FirstCashInfo.newBuilder().setTitle("新人首次提现 1 元").setButtonText("提现")
                        .setStatus(balance >= 100 ? FirstCashInfo.Status.normal : FirstCashInfo.Status.locked)
                        .setActInfo(String.format("余额 %d.%02d 元", balance / 100, balance % 100));
                String[] titles = {"邀请", "签到", "红包", "分享"};
                for (int i = 0; i < 4; i++) {
                    f.addActs(FirstCashInfo.Act.newBuilder().setTypeValue(i).setTitle(titles[i]));
                }
                return ok(f);
            }
            case "cash/withdraw":
                if (balance < 100) {
                    return res(2, "余额不足", null);
                }
                balance -= 100;
                return ok(null);
            case "share/content": {
                ShareRequest r = ShareRequest.parseFrom(in);
                int type = r.getType();
                if (type != 1 && type != 2049 && type != 3300) {
                    return res(404, "unknown share type", null);
                }
                return ok(ShareContent.newBuilder().setTitle("分享 " + type)
                        .setUrl(base + "share/" + type + "/" + r.getId() + "?channel=" + r.getChannel().name()));
            }
            case "reading/getItems": {
                ReadingItemList.Builder l = ReadingItemList.newBuilder();
                for (ReadingTask t : tasks.values()) {
                    l.addItems(ReadingItem.newBuilder().setId(t.getId()).setTitle(t.getTitle())
                            .setBasicUrl(base + "web/read/" + t.getId()));
                }
                return ok(l);
            }
            case "reading/getTask": {
                ReadingTask t = tasks.get(GetTaskRequest.parseFrom(in).getId());
                return t == null ? res(404, "任务不存在", null) : ok(t.toBuilder());
            }
            case "reading/submit": {
                ReadingTask t = tasks.get(SubmitTaskRequest.parseFrom(in).getId());
                if (t == null) {
                    return res(404, "任务不存在", null);
                }
                if (!submitted.add(t.getId())) {
                    return res(2, "任务已提交", null);
                }
                credit(t.getReward());
                return ok(SubmitTaskResponse.newBuilder().setMessage("阅读奖励 +" + t.getReward())
                        .setReward(t.getReward()).setUser(user()));
            }
            case "hongBao/getGroupList":
                return ok(HongBaoGroup.GroupList.newBuilder().addAllGroups(groups.values()));
            case "hongBao/qiangWenHao": {
                HongBaoGroup g = groups.get(QueryRightRequest.parseFrom(in).getGroupId());
                if (g == null) {
                    return res(404, "unknown group", null);
                }
                if (g.getExpireTime() <= System.currentTimeMillis() / 1000) {
                    return res(3, "红包已过期", null);
                }
                if (!grabbed.add(g.getId())) {
                    return ok(null);
                }
                int amount = g.getId() == 1 ? 88 : 66;
                credit(amount);
                return res(0, "", QueryRightReply.newBuilder().setAmount(amount).setUser(user()));
            }
            default:
                return res(404, "unknown path", null);
        }
    }
}
