/*
 * Each record is one protobuf message turned into bytes and stored as a Base64 string under a
 * fixed key in the private "data_store" preferences file. The public get and save pairs differ
 * only in key and parser, and all of them go through read and save.
 */
package com.ralreza.prototype.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.ralreza.prototype.data.proto.ConfigProto.DynamicData;
import com.ralreza.prototype.data.proto.ConfigProto.SessionInfo;
import com.ralreza.prototype.data.proto.MineProto.MineData;
import com.ralreza.prototype.data.proto.UserProto.UserData;

import javax.inject.Inject;

/**
 * The app's last known session, dynamic data, user and mine data, kept on disk so they outlive
 * a restart.
 */
public class DataStore {
    private final SharedPreferences sp;

    @Inject
    public DataStore(Context context) {
        sp = context.getSharedPreferences("data_store", Context.MODE_PRIVATE);
    }

    public SessionInfo getSessionInfo() {
        return read("session", SessionInfo.parser());
    }

    public void saveSessionInfo(SessionInfo sessionInfo) {
        save("session", sessionInfo);
    }

    public DynamicData getDynamicData() {
        return read("dynamic", DynamicData.parser());
    }

    public void saveDynamicData(DynamicData dynamicData) {
        save("dynamic", dynamicData);
    }

    public UserData getUser() {
        return read("user", UserData.parser());
    }

    public void saveUser(UserData user) {
        save("user", user);
    }

    public MineData getMineData() {
        return read("mine", MineData.parser());
    }

    public void saveMineData(MineData mineData) {
        save("mine", mineData);
    }

    /**
     * Returns null both when the key was never saved and when the stored text fails Base64
     * decoding or proto parsing, so callers cannot tell the two cases apart.
     */
    private <T> T read(String key, Parser<T> parser) {
        String value = sp.getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            return parser.parseFrom(Base64.decode(value, Base64.NO_WRAP));
        }
        catch (Exception e) {
            return null;
        }
    }

    private void save(String key, MessageLite message) {
        // NO_WRAP keeps the Base64 on one line, matching the flag read decodes with; apply makes
        // the value readable at once while the disk write happens later.
        sp.edit().putString(key, Base64.encodeToString(message.toByteArray(), Base64.NO_WRAP)).apply();
    }
}
