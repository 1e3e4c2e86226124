package com.ralreza.prototype.base;

import com.ralreza.prototype.data.proto.UserProto.UserData;

import javax.inject.Inject;

public class UserSettings {
    private final DataStore dataStore;

    @Inject
    public UserSettings(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    /**
     * The signed-in user's gender (2 is female), 0 when nobody is signed in.
     */
    public int getGender() {
        // Reads the stored user from disk on each call, and nothing is cached here.
        UserData user = dataStore.getUser();
        return user == null ? 0 : user.getGender();
    }
}
