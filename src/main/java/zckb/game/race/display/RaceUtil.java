/*
 * Turns race times and counts into per-digit image resources on Android views, and reads and
 * updates per-stage progress kept in GameState.mapList and GameSaveManager.maps. The clock and
 * digit-group methods split a value into decimal digits and look up each digit through one of
 * several digit-to-resource tables, picked by an integer type code. The stage methods scan mapList
 * entries whose "id", "time" and "ranking" values are parsed from their string form. Stages with
 * id 50 or higher count as bonus stages and unlock through the rankings of other stages.
 * initStageList adds the missing normal-stage entries that the time and ranking lookups search
 * for.
 */
package zckb.game.race.display;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belletra.f3d.debug.Logger;
import com.belletra.gui.ImageView2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import game.savedata.GameSaveManager;
import game.savedata.GameState;
import zckb.game.mi.screen.ScreenMetrics;

/**
 * All members are static, so every caller shares the fields below and the GameState lists they
 * read.
 */
public class RaceUtil {//计算相关的辅助工具类

	/**
	 * Shared selection index that starts at -1 until a caller assigns one.
	 */
	public static int selectedIndex = -1;
	
	public static boolean flagEnabled = false;

	//全部解锁
	private static boolean allUnlocked = false;
	
	/**
	 * 展示时钟
	 * time的时间单位为毫秒
	 */
	@SuppressLint("UseValueOf")
	public static void showClock(View view1,View view2,View view3,View view4,long time,int type){
		
		// Whole seconds only, because the remainder is dropped. For example, 125340 ms gives 125
		// s, which becomes minute 2 (digits 0 and 2) and second 5 (digits 0 and 5).
		int totalSeconds = new Long(time/1000).intValue();
		
		// The type picks the digit table. A minute count of 100 or more makes minute/10 exceed 9,
		// and that table lookup returns -1.
		switch(type){
		
		case 0://倒计时
	
			int minute = totalSeconds / 60;
			view1.setBackgroundResource(getCountdownDigit(minute/10));
			view2.setBackgroundResource(getCountdownDigit(minute%10));
			
			int second = totalSeconds % 60;
		    view3.setBackgroundResource(getCountdownDigit(second / 10));
		    view4.setBackgroundResource(getCountdownDigit(second % 10));
			
		    break;
		    
		case 1:
			
			int minute0 = totalSeconds / 60;
			view1.setBackgroundResource(getRankDigit(minute0/10));
			view2.setBackgroundResource(getRankDigit(minute0%10));
			int second0 = totalSeconds % 60;
		    view3.setBackgroundResource(getRankDigit(second0 / 10));
		    view4.setBackgroundResource(getRankDigit(second0 % 10));
		    break;
		    
		case 2:
			int minute1 = totalSeconds / 60;
			view1.setBackgroundResource(getBonusDigit(minute1/10));
			view2.setBackgroundResource(getBonusDigit(minute1%10));
			int second1 = totalSeconds % 60;
		    view3.setBackgroundResource(getBonusDigit(second1 / 10));
		    view4.setBackgroundResource(getBonusDigit(second1 % 10));
			break;
			
		case 3://画廊中显示的时间
			
			int minute2 = totalSeconds / 60;
			view1.setBackgroundResource(getTimerDigitRes(minute2/10));
			view2.setBackgroundResource(getTimerDigitRes(minute2%10));
			int second2= totalSeconds % 60;
		    view3.setBackgroundResource(getTimerDigitRes(second2 / 10));
		    view4.setBackgroundResource(getTimerDigitRes(second2 % 10));
			
			break;
			
		case 4://展示画廊中左边那一栏的时间
			
			int minute3 = totalSeconds / 60;
			view1.setBackgroundResource(getSecondsDigit(minute3/10));
			view2.setBackgroundResource(getSecondsDigit(minute3%10));
			int second3= totalSeconds % 60;
		    view3.setBackgroundResource(getSecondsDigit(second3 / 10));
		    view4.setBackgroundResource(getSecondsDigit(second3 % 10));
			
			break;
			
		default:
			// An unknown type throws before any view is changed.
			throw new RuntimeException("imgIndex error ===" + type);
		}
	    
	}
	
	
	/**
	 * 展示时钟,时钟分钟上多加了两位,用于更精确得到秒数
	 * time的时间单位为毫秒
	 */
	@SuppressLint("UseValueOf")
	public static void showClockWithMillis(View view1,View view2,View view3,View view4,View view5,View view6,long time,int type){
		
		// Views 1 to 4 show minutes and seconds exactly as in showClock. Views 5 and 6 add two
		// sub-second digits.
		int totalSeconds = new Long(time/1000).intValue();
		
		long value = 0;
			switch(type){
			
			case 0://倒计时
		
				int minute = totalSeconds / 60;
				view1.setBackgroundResource(getCountdownDigit(minute/10));
				view2.setBackgroundResource(getCountdownDigit(minute%10));
				
				int second = totalSeconds % 60;
				view3.setBackgroundResource(getCountdownDigit(second / 10));
				view4.setBackgroundResource(getCountdownDigit(second % 10));
				
			    // Takes the milliseconds within the current second. For example, 125340 ms leaves
			    // 340, so view5 gets 340/10/10 = 3 and view6 gets 340/10%10 = 4, which shows
			    // hundredths "34" and drops the last millisecond digit.
			    value = time % 1000;
			    int mills = new Long(value).intValue();
			    view5.setBackgroundResource(getCountdownDigit(mills/10/10));
			    view6.setBackgroundResource(getCountdownDigit(mills/10%10));

			    break;
			    
			case 1:
				
				int minute0 = totalSeconds / 60;
				view1.setBackgroundResource(getRankDigit(minute0/10));
				view2.setBackgroundResource(getRankDigit(minute0%10));
				
				int second0 = totalSeconds % 60;
				view3.setBackgroundResource(getRankDigit(second0 / 10));
				view4.setBackgroundResource(getRankDigit(second0 % 10));
				
				value = time % 1000;
			    int mills0 = new Long(value).intValue();
			    view5.setBackgroundResource(getRankDigit(mills0/10/10));
			    view6.setBackgroundResource(getRankDigit(mills0/10%10));
			    
			    break;
			    
			case 2:
				int minute1 = totalSeconds / 60;
				view1.setBackgroundResource(getBonusDigit(minute1/10));
				view2.setBackgroundResource(getBonusDigit(minute1%10));
				
				int second1 = totalSeconds % 60;
				view3.setBackgroundResource(getBonusDigit(second1 / 10));
				view4.setBackgroundResource(getBonusDigit(second1 % 10));
				
				value = time % 1000;
			    int mills1 = new Long(value).intValue();
			    view5.setBackgroundResource(getBonusDigit(mills1/10/10));
			    view6.setBackgroundResource(getBonusDigit(mills1/10%10));
			    
				break;
				
			case 3://画廊中显示的时间
				
				int minute2 = totalSeconds / 60;
				view1.setBackgroundResource(getTimerDigitRes(minute2/10));
				view2.setBackgroundResource(getTimerDigitRes(minute2%10));
				
				int second2= totalSeconds % 60;
				view3.setBackgroundResource(getTimerDigitRes(second2 / 10));
				view4.setBackgroundResource(getTimerDigitRes(second2 % 10));
				
				value = time % 1000;
			    int mills2 = new Long(value).intValue();
			    view5.setBackgroundResource(getTimerDigitRes(mills2/10/10));
			    view6.setBackgroundResource(getTimerDigitRes(mills2/10%10));
			    
				break;
				
			case 4://展示画廊中左边那一栏的时间
				
				int minute3 = totalSeconds / 60;
				view1.setBackgroundResource(getSecondsDigit(minute3/10));
				view2.setBackgroundResource(getSecondsDigit(minute3%10));
				int second3= totalSeconds % 60;
				view3.setBackgroundResource(getSecondsDigit(second3 / 10));
				view4.setBackgroundResource(getSecondsDigit(second3 % 10));
				
				value = time % 1000;
			    int mills3 = new Long(value).intValue();
			    view5.setBackgroundResource(getSecondsDigit(mills3/10/10));
			    view6.setBackgroundResource(getSecondsDigit(mills3/10%10));
				break;
				
			default:
				throw new RuntimeException("imgIndex error ===" + type);
			}
	    
	}
	
	/**
	 * 展示数字面板
	 * number为需要展示的一个数值
	 * type为对应的图片的序号
	 */
	public static void showDigitsInGroup(
			ViewGroup container,
			Context context, 
			long number,
			int type){
		
		// Clearing first means repeated calls replace the shown digits instead of adding to them.
		container.removeAllViews();//清除容器中的所有组件
		
		List<Integer> images = new ArrayList<Integer>();
		// The loop below never runs for 0, so a single zero digit is added here. Without it the
		// container would stay empty.
		if(number == 0){//当值为0时做特殊处理,int绘制的图片全部为0.
			
			int val = 0;
			switch(type){
			case 0:
				val = getCountdownDigit(0);//倒数信息
				break;
				
			case 1:
				val = getRankDigit(0);//排名信息
				break;
				
			case 2:
				val = getBonusDigit(0);//总奖金信息
				break;
				
			case 3://展示计时器的图片
				val = getTimerDigitRes(0);
				break;
			case 50:
				val = getScoreDigit(0);//积分信息
				break;
				
			case 51:
				val = getLapDigit(0);
				break;
				
			default:
				throw new RuntimeException("没有该类型"+type);
			}
			images.add(val);
		}
		
		// Digits are collected from least to most significant. A negative number skips both this
		// loop and the zero case, which leaves the container empty.
		while(number > 0){
			
			int val = 0;
			switch(type){
			case 0:
				val = getCountdownDigit(number % 10);//倒数信息
				break;
				
			case 1:
				val = getRankDigit(number % 10);//排名信息
				break;
				
			case 2:
				val = getBonusDigit(number % 10);//总奖金信息
				break;
				
			case 3://展示计时器的图片
				// getTimerDigit returns the same resources as getTimerDigitRes, which the zero
				// case uses. It takes a long, so number % 10 can be passed without a cast.
				val = getTimerDigit(number % 10);
				break;
				
			case 50:
				val = getScoreDigit(number % 10);//积分信息
				break;
				
			case 51:
				val = getLapDigit(number % 10);
				break;
				
			default:
				throw new RuntimeException("没有该类型");
			}
			
			images.add(val);

			number = number/10;
		}
		
		//画出组件
		for(int i= images.size()-1;i>=0;i--){

			// The list is drawn in reverse so the most significant digit comes first. For example,
			// 305 is collected as 5, 0, 3 and drawn as 3, 0, 5.
			ImageView view = new ImageView2(context);
			view.setBackgroundResource(images.get(i));
			container.addView(view);//加入容器中
		}
		
		
    }
	
	/**
	 * 取得倒数数据
	 */
	@SuppressLint("UseValueOf")
	public static int getCountdownDigit(long digit){
		// The long is cut to an int before the switch. Any value outside 0 to 9 falls to -1, which
		// is not a usable resource.
		switch(new Long(digit).intValue()){
		    case 9:
			 return 2131100105;
		     
		    case 8:
			 return 2131100104;
		     
		    case 7:
			 return 2131100103;
		     
		    case 6:
			 return 2131100102;
		     
		    case 5:
			 return 2131100101;
		     
		    case 4:
			 return 2131100100;
		     
		    case 3:
			 return 2131100099;
		   
		    case 2:
			 return 2131100098;
			 
		    case 1:
			 return 2131100097;
		     
		    case 0:
			 return 2131100096;
		    
		    default :
			 return -1;
		}
	}
	
	/**
	 * 倒计时计时器的秒算法
	 */
	public static int getSecondsDigit(int digit) {
		
		// Takes an int, so showClock passes its int digits directly. Values outside 0 to 9 return
		// -1.
		switch(digit){
		case 9:return 2131100125;
		case 8:return 2131100124;
		case 7:return 2131100123;
		case 6:return 2131100122;
		case 5:return 2131100121;
		case 4:return 2131100120;
		case 3:return 2131100119;
		case 2:return 2131100118;
		case 1:return 2131100117;
		case 0:return 2131100116;
		default:return -1;
		}
	}
	
	/**
	 * 计时器算法
	 */
	@SuppressLint("UseValueOf")
	public static int getTimerDigit(long digit){
		
		// Same table as getTimerDigitRes, but with a long parameter for showDigitsInGroup.
		switch(new Long(digit).intValue()){
	
	    case 9:
		 return 2131100115;
	     
	    case 8:
		 return 2131100114;
	     
	    case 7:
		 return 2131100113;
	     
	    case 6:
		 return 2131100112;
	     
	    case 5:
		 return 2131100111;
	     
	    case 4:
		 return 2131100110;
	     
	    case 3:
		 return 2131100109;
	   
	    case 2:
		 return 2131100108;
		 
	    case 1:
		 return 2131100107;
	     
	    case 0:
		 return 2131100106;
	    
	    default :
		 return -1;

		}
	}
	
	/**
	 * 计时器算法
	 */
	public static int getTimerDigitRes(int digit){
		
		// Int version of the table above, used by both clock methods for type 3.
		switch(digit){
	
	    case 9:
		 return 2131100115;
	     
	    case 8:
		 return 2131100114;
	     
	    case 7:
		 return 2131100113;
	     
	    case 6:
		 return 2131100112;
	     
	    case 5:
		 return 2131100111;
	     
	    case 4:
		 return 2131100110;
	     
	    case 3:
		 return 2131100109;
	   
	    case 2:
		 return 2131100108;
		 
	    case 1:
		 return 2131100107;
	     
	    case 0:
		 return 2131100106;
	    
	    default :
		 return -1;

		}
	}
	
	/**
	 * 展示奖金信息
	 */
	@SuppressLint("UseValueOf")
	public static int getBonusDigit(long digit){
		
		// Used for type 2 in every display method. Out-of-range digits return -1.
		switch(new Long(digit).intValue()){
	    case 9:
	    	return 2131100135;
	    case 8:
	    	return 2131100134;
	    case 7:
	    	return 2131100133;
	    case 6:
	    	return 2131100132;
	    case 5:
	    	return 2131100131;
	    case 4:
	    	return 2131100130;
	    case 3:
	    	return 2131100129;
	    case 2:
	    	return 2131100128;
	    case 1:
	    	return 2131100127;
	    case 0:
	    	return 2131100126;
	    default:
	    	return -1;
		}
		
	}
	
	/**
	 * 展示排名信息
	 */
	@SuppressLint("UseValueOf")
	public static int getRankDigit(long rank){
		
		// Used for type 1. Out-of-range values return -1.
		switch(new Long(rank).intValue()){
		case 9:
			return 2131099822;
		case 8:
			return 2131099821;
		case 7:
			return 2131099820;
		case 6:
			return 2131099819;
		case 5:
			return 2131099818;
		case 4:
			return 2131099817;
		case 3:
			return 2131099816;
		case 2:
			return 2131099815;
		case 1:
			return 2131099814;
		case 0:
			return 2131099813;
		default:
			return -1;
		}
	}
	

	@SuppressLint("UseValueOf")
	public static int getScoreDigit(long score){
		
		// Used for type 50 in showDigitsInGroup. Values outside 0 to 9 return -1.
		switch(new Long(score).intValue()){
			case 0:return 2131099897;
			case 1:return 2131099898;
			case 2:return 2131099899;
			case 3:return 2131099900;
			case 4:return 2131099901;
			case 5:return 2131099902;
			case 6:return 2131099903;
			case 7:return 2131099904;
			case 8:return 2131099905;
			case 9:return 2131099906;
			default:return -1;
		}
	}
	
 /**
  * 展示圈速数据
  */
@SuppressLint("UseValueOf")
public static int getLapDigit(long digit){
		
		switch(new Long(digit).intValue()){
	
	    case 9:
		 return 2131099886;
	     
	    case 8:
		 return 2131099885;
	     
	    case 7:
		 return 2131099884;
	     
	    case 6:
		 return 2131099883;
	     
	    case 5:
		 return 2131099882;
	     
	    case 4:
		 return 2131099881;
	     
	    case 3:
		 return 2131099880;
	   
	    case 2:
		 return 2131099879;
		 
	    case 1:
		case 0:
		    return 2131099878;
	    
	    default :
		 return -1;

		}
	}
	
    /**
     * 设置该赛道的时间
     */
	public static void setStageTime(int stageId, long time){
		
		// Only the first entry with a matching id is updated, and nothing happens if no entry
		// matches. The id is parsed from its string form, so an Integer or a Long stored under
		// "id" both compare correctly.
		for(int i=0;i<GameState.mapList.size();i++){
			// The time is stored as a boxed Long, while initStageList stores an Integer 0. The
			// readers parse through toString(), so both forms work.
			if(stageId == Integer.parseInt(GameState.mapList.get(i).get("id").toString())){
				GameState.mapList.get(i).put("time", time);
				break;
			}
		}
	}
	
    /**
     * 获取该赛道的时间
     */
	public static long getStageTime(int stageId){
		
		//如果为黄金赛道的时候
		if(isBonusStage(stageId) && allUnlocked){
			// With allUnlocked set, every bonus stage reports 0 whatever time is stored.
			return 0;
		}
		
		for(int i=0;i<GameState.mapList.size();i++){
			if(stageId == Integer.parseInt(GameState.mapList.get(i).get("id").toString())){
				// Returns the first matching entry's time, and -1 when no entry has this id.
				return Long.parseLong(GameState.mapList.get(i).get("time").toString());
			}
		}
		return -1;
	}
	
	public static boolean isRaceLocked(){
		// True when the current GameState.carIndex is not in GameState.carList.
		return !containsInBlockList(GameState.carIndex);
	}
	
	/**
	 * 黄金赛道排名状态
	 * -1代表要上锁
	 * 0代表开锁，且有时间可以显示
	 * 1代表开锁，没有时间不能显示，
	 * -2代表开锁没有时间，且不能显示
	 */
	public static int getStageState(int stageId){
		
		//黄金赛道的展示
		if(isBonusStage(stageId)){
			// An unlocked bonus stage gives 0 only when getStageTime returns 0. With no mapList
			// entry, getStageTime returns -1, so the result becomes -2 unless allUnlocked forces
			// 0.
			if(isStageUnlocked(stageId)){
				if(getStageTime(stageId) == 0){
					return 0;
				}else{
					return -2;
				}
			}else{
				return -1;
			}
		}else{
			//普通赛道的展示
			if(getStageTime(stageId) != -1){
				return 0;
			}else{
				return 1;
			}
		}
	}

	/**
	 * 黄金赛道是否解锁
	 */
	public static boolean isStageUnlocked(int stageId){
		
		if(allUnlocked){
			return true;
		}

		switch(stageId){
		
		case 50:
			// Reads the ranking of the first mapList entry and needs that list to be non-empty. A
			// ranking of 0 counts as unranked, so only 1 to 3 unlock this stage.
			int rank = Integer.parseInt(GameState.mapList.get(0).get("ranking").toString());
			if( rank<= 3 && rank > 0){
				return true;
			}else{
				return false;
			}
			
		case 51:
			//前一赛道是否有完成
			if(getStageTime(indexToStageId(GameState.galleryIndex - 1)) ==-1){
				return false;
			}
			
			// Each bonus stage also requires the one before it, so checking stage 52 also checks
			// 51 and 50 through recursion.
			if(!isStageUnlocked(50)){
				return false;
			}
			
			// Covers maps positions 2 to 6 inclusive. A ranking of 0 means unranked or not found,
			// and any value above 3 also blocks the unlock.
			for(int i=2;i<=6;i++){
				int ranking = getStageRanking(GameSaveManager.maps.get(i).getId());
				if(ranking == 0 || ranking > 3){
					return false;
				}
			}
			return true;
			
		case 52:
			//前一赛道是否有完成
			if(getStageTime(indexToStageId(GameState.galleryIndex - 1)) ==-1){
				return false;
			}
			
			if(!isStageUnlocked(51)){
				return false;
			}
			
			// Covers maps positions 8 to 11. The bound is exclusive here, unlike the loop for
			// stage 51.
			for(int j=8;j<12;j++){
				int ranking2 = getStageRanking(GameSaveManager.maps.get(j).getId());
				if(ranking2 == 0 || ranking2 > 3){
					return false;
				}
			}
			return true;
			
		default:
			// Any stage id other than 50, 51 or 52 throws unless allUnlocked returned earlier.
			throw new RuntimeException("黄金赛道ID错误="+stageId);
		}
	}
	
	public static int getBestStars(){
		
		int stars=0;
		for(int i=0;i<GameState.mapList.size();i++){
			int stageId = Integer.parseInt(GameState.mapList.get(i).get("id").toString());
			int ranking = Integer.parseInt(GameState.mapList.get(i).get("ranking").toString());
			// Only stages ranked 1 to 3 count. getStageValue returns -1 for an id not in maps, and
			// that can never beat the starting 0, so the result is 0 when nothing qualifies.
			if(ranking <= 3 && ranking != 0){
				int val = getStageValue(stageId, 1);
				if(val > stars){
					stars = val;
				}
			}
		}
		return stars;
	}
	
	/**
	 * kind 为1表示是星星数，3表示是赛道图标,2表示是赛车图标,其他值返回0
	 */
	public static int getStageValue(int id,int kind){
		// Linear search by id, and the first match decides the result.
		for(int index=0;index<GameSaveManager.maps.size();index++){
			if(id == GameSaveManager.maps.get(index).getId()){
				switch(kind){
				case 3:
					return GameSaveManager.maps.get(index).getTrackIcon();

				case 2:
					return GameSaveManager.maps.get(index).getCarIcon();
					
				case 1:
					return GameSaveManager.maps.get(index).getStars();
					
				default:
					return 0;
				}
				
			}
		}
		// -1 means the id is not in maps. A known id with an unsupported kind returns 0 instead.
		return -1;
	}
	
	/**
	 * 是黄金赛道
	 */
	public static boolean isBonusStage(int stageId){
		// The bonus test is purely numeric. initStageList and getStageRanking use the same limit
		// of 50 to skip these stages.
		return stageId >= 50;
	}
	
	/**
	 * 下一个赛道ID
	 */
	public static int getNextStage(){
		
		int index = GameState.galleryIndex;
		
		//如果为最后一个
		if(index == GameSaveManager.maps.size()-1){
			// Wraps from the last maps position back to 0. The result then goes through
			// indexToStageId, which accepts only indices 0 to 16.
			index = 0;
		}else{
			index++;
		}
		
		return indexToStageId(index);
	}
	
	/**
	 * 根据画廊的当前ID返回其他画廊对象
	 */
	public static  int indexToStageId(int index){
		// Maps 17 gallery positions to stage ids. Positions 1, 7 and 12 hold bonus stages 50, 51
		// and 52, so ids 2, 8 and 13 never appear.
		switch(index){
		case 0:return 1;
		case 1:return 50;
		case 2:return 3;
		case 3:return 4;
		case 4:return 5;
		case 5:return 6;
		case 6:return 7;
		case 7:return 51;
		case 8:return 9;
		case 9:return 10;
		case 10:return 11;
		case 11:return 12;
		case 12:return 52;
		case 13:return 14;
		case 14:return 15;
		case 15:return 16;
		case 16:return 17;
		default:
			throw new RuntimeException("索引错误"+index);
		}
	}
	
	/**
	 * 包含于赛道列表中
	 */
	public static boolean containsStage(int stageId){
		
		// Linear scan of GameState.strengList, which returns on the first equal element.
		for(int i=0;i<GameState.strengList.size();i++){
			if(GameState.strengList.get(i) == stageId){
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 通过赛车ID来判断该赛车是否已经解锁
	 */
	public static boolean containsInBlockList(int carId){
		
		// Linear scan of GameState.carList for the given car id.
		for(int i=0;i<GameState.carList.size();i++){
			if(carId == GameState.carList.get(i)){
				return true;
			}
		}
		return false;
	}
	
   
	public static int getLayoutSize(){
		
		 // Widths of 1040 and up give 1040, widths from 640 to 1039 give 640, and widths below 640
		 // give 480. A width of exactly 640 takes the second branch.
		 if (ScreenMetrics.screenWidth >= 1040) {// 1280*800
			
			 return 1040;
			 
		 }else if(ScreenMetrics.screenWidth < 1040 && ScreenMetrics.screenWidth >= 640){//854*480, 640*360

			 return 640;
			 
		 }else if(ScreenMetrics.screenWidth <= 640){//320*240, 400*240,
			 
			 return 480;
			 
		 }else{
			 
			 return 640;
		 }
	}
	
	/**
	 * 普通赛道的排名,找不到时返回0
	 */
	public static int getStageRanking(int stageId){
		
		for(int i=0;i<GameState.mapList.size();i++){
			int id = Integer.parseInt(GameState.mapList.get(i).get("id").toString());
			// Bonus stage entries are skipped, so asking for a bonus id returns 0 just like a
			// missing id.
			if(!isBonusStage(id) && stageId == id){
				return Integer.parseInt(GameState.mapList.get(i).get("ranking").toString());
			}
		}
		return 0;
	}
	
	/**
	 * 初始化赛道列表
	 */
	public static boolean initStageList(){
		
		int i = 0,j;
		for(i=0;i<GameSaveManager.maps.size();i++){
			for(j=0;j<GameState.mapList.size();j++){
				// If no mapList entry matches, the inner loop ends with j equal to the list size,
				// and the check below uses that.
				if(GameSaveManager.maps.get(i).getId() == Integer.parseInt(GameState.mapList.get(j).get("id").toString())){
					break;
				}
			}
			// Only a normal stage that has no entry yet is added.
			if(j == GameState.mapList.size() && GameSaveManager.maps.get(i).getId() < 50){
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("id", GameSaveManager.maps.get(i).getId());
					// New entries start with time 0 and ranking 0. getStageRanking and
					// isStageUnlocked treat a ranking of 0 as not ranked.
					map.put("time", 0);
					map.put("ranking", 0);
					GameState.mapList.add(map);
			}
		}
		return true;
	}
	
	/**
	 * 当前的机器是否保存有此文件
	 * true 存在,false 不存在
	 */
	public static boolean fileExists(String fileName,Context context){
		
		// Builds the path under the app's internal files directory and logs it before checking
		// whether it exists.
		String fullPath = context.getFilesDir().getAbsolutePath() + "/" + fileName;
		Logger.logInfo("full path: " + fullPath);
		File file = new File(fullPath);
		if (file.exists())
		{
			return true;
		}
		return false;
	}
}
