/*
 * Stand-in for the bonus-card REST server (api-test.example:8087). It keeps accounts in memory:
 * registration, log-in with the password checked, access tokens that expire after a while (401)
 * and are renewed with the refresh token, the campaigns of stubs/data/bonus/campaigns.json with
 * their files, the stamps each account has collected per campaign, and a barcode number per
 * account. Errors carry a JSON body {"message": ...}.
 */
package stubs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BonusServer implements StubServer.Handler {

    static final long TOKEN_SECONDS = 600;

    private static final class Account {
        int userId;
        String password;
        String refreshToken;
        final Map<String, Integer> stamps = new HashMap<>();
    }

    private final File data;
    private final JSONObject campaigns;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Object[]> tokens = new HashMap<>();

    public BonusServer(File data) throws Exception {
        this.data = data;
        campaigns = new JSONObject(new String(Files.readAllBytes(new File(data, "campaigns.json").toPath()), StandardCharsets.UTF_8));
    }

    @Override
    public synchronized StubServer.Response handle(StubServer.Request request) throws Exception {
        String path = request.path;
        if (path.startsWith("/files/")) {
            File file = new File(data, path.substring("/files/".length())).getCanonicalFile();
            return file.getPath().startsWith(data.getCanonicalPath()) && file.isFile()
                    ? new StubServer.Response(200, "application/octet-stream", Files.readAllBytes(file.toPath()))
                    : error(404, "No such file");
        }
        if (path.equals("/api/register")) {
            JSONObject body = new JSONObject(request.bodyText());
            String email = body.getString("email").toLowerCase(Locale.ROOT);
            if (accounts.containsKey(email)) {
                return error(400, "An account with this e-mail exists already");
            }
            Account account = new Account();
            account.userId = accounts.size() + 1;
            account.password = body.getString("password");
            accounts.put(email, account);
            return StubServer.Response.text(201, "application/json", "");
        }
        if (path.equals("/api/authenticate")) {
            JSONObject body = new JSONObject(request.bodyText());
            Account account = accounts.get(body.getString("email").toLowerCase(Locale.ROOT));
            if (account == null || !account.password.equals(body.getString("password"))) {
                return error(401, "Wrong e-mail or password");
            }
            return session(account);
        }
        if (path.equals("/api/authenticate/refresh")) {
            JSONObject body = new JSONObject(request.bodyText());
            for (Account account : accounts.values()) {
                if (account.userId == body.optInt("userId") && body.getString("refreshToken").equals(account.refreshToken)) {
                    return session(account);
                }
            }
            return error(401, "The session cannot be renewed");
        }
        if (path.equals("/api/account/reset-password/init")) {
            return accounts.containsKey(request.bodyText().trim().toLowerCase(Locale.ROOT))
                    ? StubServer.Response.text(200, "text/plain", "An e-mail to reset the password was sent")
                    : error(404, "No account with this e-mail");
        }
        Account account = authorized(request);
        if (account == null) {
            return error(401, "The session has expired");
        }
        if (path.equals("/api/campaigns")) {
            JSONObject answer = new JSONObject(campaigns.toString());
            JSONArray list = answer.getJSONArray("campaign");
            for (int i = 0; i < list.length(); i++) {
                JSONObject campaign = list.getJSONObject(i);
                campaign.put("stampsCollected", String.valueOf(stamps(account, campaign)));
            }
            return StubServer.Response.text(200, "application/json", answer.toString());
        }
        if (path.startsWith("/api/campaigns/") && path.endsWith("/stamps")) {
            String id = path.substring("/api/campaigns/".length(), path.length() - "/stamps".length());
            JSONArray list = campaigns.getJSONArray("campaign");
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("campaignId").equals(id)) {
                    return StubServer.Response.text(200, "application/json", new JSONObject()
                            .put("stampsTotal", list.getJSONObject(i).getString("stampsTotal"))
                            .put("stampsCollected", String.valueOf(stamps(account, list.getJSONObject(i)))).toString());
                }
            }
            return error(404, "No such campaign");
        }
        if (path.equals("/api/barcode")) {
            return StubServer.Response.text(200, "application/json",
                    new JSONObject().put("number", String.format(Locale.US, "99%010d", account.userId * 7919L)).toString());
        }
        return error(404, "No such service");
    }

    private static int stamps(Account account, JSONObject campaign) throws Exception {
        String id = campaign.getString("campaignId");
        if (!account.stamps.containsKey(id)) {
            account.stamps.put(id, Integer.parseInt(campaign.getString("stampsCollected")));
        }
        return account.stamps.get(id);
    }

    private StubServer.Response session(Account account) throws Exception {
        String token = UUID.randomUUID().toString();
        account.refreshToken = UUID.randomUUID().toString();
        tokens.put(token, new Object[]{account, System.currentTimeMillis() + TOKEN_SECONDS * 1000});
        return StubServer.Response.text(200, "application/json", new JSONObject().put("authToken", token)
                .put("refreshToken", account.refreshToken).put("sessionTime", TOKEN_SECONDS).put("userId", account.userId).toString());
    }

    private Account authorized(StubServer.Request request) {
        String header = request.headers.get("authorization");
        Object[] token = header == null ? null : tokens.get(header.replace("Bearer ", ""));
        return token == null || (Long) token[1] < System.currentTimeMillis() ? null : (Account) token[0];
    }

    private static StubServer.Response error(int status, String message) throws Exception {
        return StubServer.Response.text(status, "application/json", new JSONObject().put("message", message).toString());
    }
}
