package zckb.game.mi.e.exhaust;

import com.belletra.f3d.loader.ResourceManager;
import engine.render.g1;
import engine.render.l0;
import engine.render.w0;

/**
 * Lays skid-mark node pairs and exhaust puffs every 3 units along the path of a point offset from
 * the car by its F() direction scaled to 35.
 */
class ExhaustTrail {

	private int distance = 0;
	/**
	 * 30 nodes used as 15 left/right pairs; nodeIndex steps by 2 and wraps, so the oldest pair
	 * gets reused.
	 */
	private SkidMarkEffect[] nodes = new SkidMarkEffect[30];
	private w0 cursor = null;//内定最初值
	private int nodeIndex = 0;

	// 状态: 1 就绪, 2 开始, 3 持续
	private int state = 1;
	private int stateTime = 0;

	/**
	 * Three pairs of exhaust models, placed 9 units either side (+9 and -9 along D()); emitIndex
	 * cycles 0, 1, 2.
	 */
	private l0[] exhaustModels = new l0[6];
	private int emitIndex = 0;

	public ExhaustTrail(g1 renderer) {
		for (int i = 0; i < 30; i++) {
			nodes[i] = new SkidMarkEffect();
			renderer.a(nodes[i].mark);
		}
		initExhaust(renderer);
	}

	private void initExhaust(g1 render) {
		l0 exhaust = ResourceManager.objects.get("exhaust");
		for (int i = 0; i < 6; i += 2) {
			exhaustModels[i] = exhaust.g();
			exhaustModels[i].b("exhaust0" + (i / 2 + 1));
			exhaustModels[i].e(false);
			exhaustModels[i].b(255);
			render.a(exhaustModels[i]);
			exhaustModels[i + 1] = exhaust.g();
			exhaustModels[i + 1].b("exhaust0" + (i / 2 + 1));
			exhaustModels[i + 1].e(false);
			exhaustModels[i + 1].b(255);
			render.a(exhaustModels[i + 1]);
		}
		emitIndex = 0;
		fadeTime=0;
	}
	
	private void emitSegment(l0 car,w0 position){
		l0 model=exhaustModels[emitIndex*2];
		model.c(car);
		w0 up=model.E();
		w0 right=model.D();
		right.b(9f);
		up.b(-0.5f);
		w0 nowPosition=new w0(position);
		nowPosition.a(right);
		nowPosition.a(up);
		nowPosition.k(model.x());
		model.f(nowPosition);
		model.e(true);
	
		model=exhaustModels[emitIndex*2+1];
		model.c(car);
		up=model.E();
		right=model.D();
		right.b(-9f);
		up.b(-0.5f);
		nowPosition=new w0(position);
		nowPosition.a(right);
		nowPosition.a(up);
		nowPosition.k(model.x());
		model.f(nowPosition);
		model.e(true);
		
		emitIndex++;
		emitIndex%=3;
	}
	
	private void hideAll(){
		for (int i = 0; i < 3; i++) {
			exhaustModels[i*2].e(false);
			exhaustModels[i*2+1].e(false);
		}
	}

	public void reset() {
		cursor=null;
		nodeIndex = 0;
		distance = 0;
		state = 1;
		for (int i = 0; i < 30; i++) {
			nodes[i].mark.e(false);
		}
		hideAll();
	}

	private int fadeTime=0;
	/**
	 * In state 1 only fadeTime runs down; models are hidden once it reaches zero, 200 ms after state
	 * 3 ended.
	 */
	public void update(l0 car, long time) {
	    if(state==1){
	    	if(fadeTime>0){
	    		fadeTime-=time;
	    		if(fadeTime<=0){
	    			hideAll();
	    		}
	    	}
	    	return;
	    }
	    
		w0 currDirection = car.F();
		w0 currPosition = car.x();
		currDirection.b(35f);
		
		currPosition.k(currDirection);
		if (cursor != null) {
			// 位置差
			w0 toLocation = currPosition.e(cursor);
			// 长度
			float length = toLocation.a();
			// State 2 counts travel and switches to 3 after more than 500 units; state 3 ends
			// after another 30 units.
			if(state==2){
				distance += length;
				if(500<distance){
					state=3;
					stateTime=0;
				}
			}else{
				stateTime+=length;
				if(30<stateTime){
					state=1;
					fadeTime=200;
				}
			}
			// Example: length 10 gives scale 0.3, so 3-unit steps; the loop runs for 10, 7 and 4,
			// and the leftover 1 unit is dropped because cursor jumps to currPosition.
			if (length > 3f) {
				float scale = 3f / length;
				toLocation.b(scale);
				w0 temp = new w0(cursor);
				while (length > 3f) {
					temp.a(toLocation);
					// Only state 2 adds skid marks; state 3 still emits exhaust and advances
					// nodeIndex.
					if (state == 2) {
						nodes[nodeIndex].addSegment(-1, car, temp);
						nodes[nodeIndex + 1].addSegment(1, car, temp);
					}
					nodeIndex = (nodeIndex + 2) % 30;
					length -= 3f;
					emitSegment(car,temp);
				}
			} else {
				// 移动不足一个节点间距时保留旧位置
				return;
			}
		}
		cursor = currPosition;
	}
	
	public void start(){
		state=2;
		// Clearing cursor makes the first update only record a position, with no segment drawn
		// from an older point.
		cursor=null;
		nodeIndex=0;
		distance=0;
	}

	/**
	 * Leaves nodes and exhaust models as they are; reset() hides them.
	 */
	public void stop(){
		state=1;
	}
}
