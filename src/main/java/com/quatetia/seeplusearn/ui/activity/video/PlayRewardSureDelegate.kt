/*
 * Delays video playback until a rewarded ad closes after a valid reward. The parent delegate gets
 * both ad callbacks: onRewardArrived sets isComplete, and onAdClose reads it. The reward must
 * therefore arrive before the close for playback to start. A valid reward then loads result into
 * the activity's player and requests bullet comments for the 0 to 30 window.
 */
package com.quatetia.seeplusearn.ui.activity.video

import android.os.Bundle
import com.quatetia.seeplusearn.ad.adaction.RewardAdStateDelegate
import com.quatetia.seeplusearn.ui.dialog.LoadingDialog
import com.quatetia.seeplusearn.viewmodel.ad.AdsViewModel
import com.zx.ad.AdEcpmInfo

class PlayRewardSureDelegate(
    private val activity: VideoPlayDetailsActivity,
    private val result : String,
    model: AdsViewModel,
    adPosId: String,
    dialog: LoadingDialog?
) : RewardAdStateDelegate(model,adPosId,loadingDialog = dialog) {

    /**
     * Only ever set to true here and never reset, so one valid reward unlocks every later close
     * handled by this instance.
     */
    var isComplete = false
    override fun onAdClose(adEcpmInfo: AdEcpmInfo, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)
        if(isComplete){
            // playManage is force-unwrapped, so a null player manager throws here.
            activity.playManage!!.initPlay(result)
            activity.binding.videoView.player = activity.playManage!!.player
            // Resets the bullet-comment window to 0 to 30, the same bounds passed to
            // searchForBulletComments below.
            activity.startTime = 0
            activity.stopTime = 30
            activity.viewModel.searchForBulletComments(activity.videoDetailsData?.name?:"",activity.startTime,activity.stopTime)
        }
    }

    override fun onRewardArrived(
        adEcpmInfo: AdEcpmInfo,
        transId: String?,
        isRewardValid: Boolean,
        rewardType: Int,
        extraInfo: Bundle?
    ) {
        super.onRewardArrived(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)
        if(isRewardValid){
            isComplete = true
        }
    }
}
