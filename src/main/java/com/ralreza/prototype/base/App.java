/*
 * Application entry point that wires Dagger injection and starts the file downloader.
 * super.onCreate runs DaggerApplication's injection setup before FileDownloader is prepared.
 * AppModule binds the App itself as the Context for injected classes and lets Dagger inject
 * MineFragment.
 */
package com.ralreza.prototype.base;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;
import com.ralreza.prototype.ui.fragment.mine.MineFragment;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.android.ContributesAndroidInjector;
import dagger.android.support.AndroidSupportInjectionModule;
import dagger.android.support.DaggerApplication;

public class App extends DaggerApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        FileDownloader.setup(this);
    }

    @Override
    protected AndroidInjector<App> applicationInjector() {
        return DaggerApp_AppComponent.factory().create(this);
    }

    @dagger.Component(modules = {AndroidSupportInjectionModule.class, AppModule.class})
    interface AppComponent extends AndroidInjector<App> {
        @dagger.Component.Factory
        interface Factory extends AndroidInjector.Factory<App> {
        }
    }

    @Module
    abstract static class AppModule {
        @Binds
        abstract Context context(App app);

        @ContributesAndroidInjector
        abstract MineFragment mineFragment();
    }
}
