/*
 * Receives the server's answer to a posted solution. Each returned solution is stored in Realm in
 * one transaction unless a row with the same dump text already exists, and then the number of
 * SavedLevel rows is saved to the default preferences. Failed calls and empty answers are only
 * logged.
 */
package com.talvotix.pazzle.api;

import android.preference.PreferenceManager;
import android.util.Log;

import com.talvotix.pazzle.App;
import com.talvotix.pazzle.entity.SavedLevel;

import java.util.List;

import io.realm.Realm;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCallback implements Callback<List<SavedLevel>> {

    @Override
    public void onResponse(Call<List<SavedLevel>> call, Response<List<SavedLevel>> response) {
        final List<SavedLevel> known = response.body();
        // Retrofit leaves the body null for an unsuccessful response, so nothing is stored in that
        // case.
        if (known == null) {
            Log.w("ApiCallback", "no solutions in the answer: " + response.code());
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (SavedLevel savedLevel : known) {
                    if (realm.where(SavedLevel.class).equalTo("dump", savedLevel.getDump()).count() == 0) {
                        realm.insertOrUpdate(savedLevel);
                    }
                }
            }
        });
        // The count is taken after the transaction, so it includes the rows just inserted.
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit()
                .putInt("PREF_GLOBAL_PROGRESS_TOTAL_COUNT", (int) realm.where(SavedLevel.class).count()).apply();
    }

    @Override
    public void onFailure(Call<List<SavedLevel>> call, Throwable t) {
        Log.w("ApiCallback", "sending the solution failed", t);
    }
}
