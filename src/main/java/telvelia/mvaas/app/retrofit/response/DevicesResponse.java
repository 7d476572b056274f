package telvelia.mvaas.app.retrofit.response;

import java.util.List;
import java.util.Map;

/**
 * Reply to POST /client/devMgr/v1/devices/onlineStatus: one object per device asked about.
 */
public class DevicesResponse extends BaseResponse {
    public List<Map<String, Object>> devices;
}
