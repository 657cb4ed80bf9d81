package com.xh.business_module.resourcehelper;

/**
 * The courseware download runs in com.xh.common.service.ResourceDownLoadIntentService, with
 * {@link ResourceHelper}; this class gives its log lines their tag.
 */
public final class ResourceDownLoadService {

    private ResourceDownLoadService() {
    }
}
