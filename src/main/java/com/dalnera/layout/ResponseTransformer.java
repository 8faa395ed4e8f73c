package com.dalnera.layout;

import com.dalnera.common.functions.ResponseTransformerBase;
import com.dalnera.common.io.util.Closeables;
import com.dalnera.common.network.http.ResponseData;
import com.dalnera.common.network.http.ResponseResult;

final class ResponseTransformer implements ResponseTransformerBase {
    ResponseTransformer() {
    }

    @Override
    public final Object transform(Object obj) {
        ResponseData responseData = (ResponseData) obj;
        ResponseResult responseResult = new ResponseResult();
        responseResult.status = responseData.status;
        Closeables.closeQuietly(responseData.body);
        return responseResult;
    }
}
