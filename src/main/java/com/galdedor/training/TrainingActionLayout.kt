/*
 * Binds a training screen's views once the layout is inflated, turns each tap on them into a
 * ClickAction handed to an ActionPresenter, and wraps a MediaVideoController around the screen's
 * video view. onFinishInflate must run first, because it fills the lateinit view fields and
 * creates the controller. setActuator must be called before taps have any effect. Every video
 * method only forwards to the controller and does nothing while it is still null.
 */
package com.galdedor.training

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zenrevo.media.view.FixedTextureVideoView1
import com.galdedor.typeface.AppFont
import com.galdedor.typeface.applyFont
import com.galdedor.view.PlayToolView1
import com.walk.steps.mm.R

import unnamed.MediaVideoController
import unnamed.TrainingAction
import unnamed.VideoPlaybackListener

class TrainingActionLayout  @JvmOverloads constructor(context:Context, attrs: AttributeSet?=null, defStyle: Int = 0)
    : ConstraintLayout(context,attrs,defStyle), View.OnClickListener{
    lateinit var back:ImageView
    lateinit var fraction:TextView

    /**
     * Collects the ready-phase views so one visibility change shows or hides them all together.
     */
    lateinit var readLy:Group
    lateinit var readNextName:TextView
    lateinit var mReadyTimer:TimerButton
    lateinit var readSkip:TextView

    lateinit var repeatTimer:TextView
    lateinit var nameTv: TextView
    /**
     * Collects the playing-phase views in the same way as readLy.
     */
    lateinit var playTools:Group
    lateinit var previous:PlayToolView1
    lateinit var mTimerBtn:TimerButton
    lateinit var next:PlayToolView1

    lateinit var videoBtn:ImageView
    lateinit var soundBtn:ImageView
    lateinit var helpBtn:ImageView
    lateinit var nameTextView:TextView
    lateinit var musicBtn:ImageView

    lateinit var rewardTip:LinearLayout
    lateinit var videoView: FixedTextureVideoView1
    private var videoController: MediaVideoController? = null
    private var videoCallBack: VideoPlaybackListener? = null

    /**
     * Set through setActuator; onClick checks isInitialized, so taps before that are dropped
     * instead of throwing.
     */
    private lateinit var actuator:ActionPresenter

    override fun onFinishInflate() {
        super.onFinishInflate()
        back = findViewById(R.id.back)

        fraction = findViewById(R.id.fraction)

        readNextName = findViewById(R.id.ready_next_name)
        readLy = findViewById(R.id.ready_tools_group)
        // The referenced ids are set in code, replacing any listed in the layout. ready_to_go is
        // reached only through this group and has no field of its own.
        readLy.setReferencedIds(intArrayOf(R.id.ready_to_go,R.id.ready_next_name,R.id.ready_timer,R.id.read_skip))
        mReadyTimer = findViewById(R.id.ready_timer)
        readSkip = findViewById(R.id.read_skip)

        repeatTimer = findViewById(R.id.repeat_timer)
        nameTv = findViewById(R.id.name)
        playTools = findViewById(R.id.play_tools_group)
        // help_btn belongs to this group, so hiding the play tools also hides the help button.
        playTools.setReferencedIds(intArrayOf(R.id.repeat_timer,R.id.name,R.id.previous,R.id.oval_view,R.id.next,R.id.help_btn))
        previous = findViewById(R.id.previous)
        mTimerBtn = findViewById(R.id.oval_view)
        next = findViewById(R.id.next)

        videoBtn = findViewById(R.id.video_btn)
        soundBtn = findViewById(R.id.sound_btn)
        helpBtn = findViewById(R.id.help_btn)
        // Uses the same id as nameTv, so both fields point at one view, and a tap on the exercise
        // name reports Help.
        nameTextView = findViewById(R.id.name)
        musicBtn = findViewById(R.id.music_btn)
        rewardTip = findViewById(R.id.train_reward_tip)


        // The layout itself is a click target, so taps that no child consumes arrive as
        // ClickAction.Layout.
        setOnClickListener(this)
        back.setOnClickListener(this)
        readSkip.setOnClickListener(this)
        videoBtn.setOnClickListener(this)
        soundBtn.setOnClickListener(this)
        helpBtn.setOnClickListener(this)
        nameTextView.setOnClickListener(this)
        musicBtn.setOnClickListener(this)
        next.setOnClickListener(this)
        mTimerBtn.setOnClickListener(this)
        previous.setOnClickListener(this)

        //设置字体
        applyFont(AppFont.Anton, fraction)
        applyFont(AppFont.Anton, repeatTimer)

        // Runs last because it looks up the video view from the inflated hierarchy.
        setupVideoController()
    }
    fun setActuator(iActuator: ActionPresenter){
        actuator = iActuator
    }

    override fun onClick(view: View?) {
        // A null view returns here, and a view matching no branch below sends no action.
        view?:return
        if(!::actuator.isInitialized) return
        when(view){
            this->{
                actuator.onAction(ClickAction.Layout)
            }
            readSkip->{
                actuator.onAction(ClickAction.Skip)
            }
            back->{
                actuator.onAction(ClickAction.Back)
            }
            videoBtn->{
                actuator.onAction(ClickAction.VideoBtn)
            }
            soundBtn->{
                actuator.onAction(ClickAction.Sound)
            }
            musicBtn->{
                actuator.onAction(ClickAction.Music)
            }
            // The help icon and the name text trigger the same action.
            helpBtn,nameTextView->{
                actuator.onAction(ClickAction.Help)
            }
            previous->{
                actuator.onAction(ClickAction.Previous)
            }
            next->{
                actuator.onAction(ClickAction.Next)
            }
            mTimerBtn->{
                actuator.onAction(ClickAction.Timer)
            }
        }
    }
    private fun setupVideoController(){
        // The id comes from another module's R class, com.st.core.R, not this app's R.
        videoView = findViewById(com.st.core.R.id.video_view)
        // videoCallBack is passed as it stands at this moment; a listener supplied later goes
        // through setCallBack instead.
        videoController = MediaVideoController(videoView,videoCallBack)
    }
    fun setTraining(training: TrainingAction){
        videoController?.playMedia(training.getMediaUri())
    }
    fun pauseVideo(){
        videoController?.pause()
    }
    fun resumeVideo(){
        videoController?.resume()
    }
    fun stopVideo(){
        videoController?.pause()
    }
    fun resetVideo(){
        // Calls destroy on the controller, but the field still refers to it afterwards, so later
        // calls still reach that controller.
        videoController?.destroy()
    }
    /**
     * Goes to the existing controller, so a listener given before onFinishInflate is lost.
     */
    fun setCallBack(callBack: VideoPlaybackListener){
        videoController?.setListener(callBack)
    }
    fun setLooping(looping:Boolean){
        videoController?.setLooping(looping)
    }
}
