package telvelia.mvaas.app.retrofit.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import telvelia.mvaas.app.retrofit.response.pcode.PCodeEntry;

/**
 * Reply to POST /client/devMgr/v1/pcodes/batchCreate, one entry per pcode sent.
 */
public class PCodeListResponse extends BaseResponse {
    @SerializedName("pcodes")
    public List<PCodeEntry> entries;
}
