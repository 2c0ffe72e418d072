package com.talvotix.pazzle.api;

import com.talvotix.pazzle.entity.SavedLevel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Api {
    // posts a solution; the answer is every solution the server knows for that level
    @FormUrlEncoded
    @POST("dump")
    Call<List<SavedLevel>> sendDump(@Field("level") int level, @Field("dump") String dump);
}
