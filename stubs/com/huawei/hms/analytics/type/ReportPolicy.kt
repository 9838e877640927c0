// Stand-in for HiAnalytics' report policies.
package com.huawei.hms.analytics.type

enum class ReportPolicy { ON_APP_LAUNCH_POLICY, ON_MOVE_BACKGROUND_POLICY }
