package com.michaelflisar.socialcontactphotosync.picasso;

import com.michaelflisar.socialcontactphotosync.networks.utils.WhatsAppUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

public class RootRequestBuilder extends RequestHandler{

    public static final String ROOT_FILE_SCHEME = "root_request";

    public static final String createRequestSting(String relativePath){
        return ROOT_FILE_SCHEME + "://" + relativePath;
    }

    public static final String getPathFromRequestString(String requestString){
        return requestString.replaceFirst(ROOT_FILE_SCHEME +"://","");
    }


    @Override
    public boolean canHandleRequest(Request data) {
        return ROOT_FILE_SCHEME.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) {
        String path = getPathFromRequestString(request.uri.toString());
        // Picasso is told the image came from disk.
        return new Result(WhatsAppUtil.getRootInputStream(path),Picasso.LoadedFrom.DISK);
    }


}
