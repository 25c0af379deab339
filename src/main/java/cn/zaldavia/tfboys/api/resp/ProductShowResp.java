/*
 * Response bundling one Product with its Assess list, an Adv picture list and a Score, each held
 * in a private field behind a getter and setter. None of the four fields is initialized, so each
 * stays null until its setter or some other writer fills it.
 */
package cn.zaldavia.tfboys.api.resp;

import cn.zaldavia.tfboys.entity.Adv;
import cn.zaldavia.tfboys.entity.Assess;
import cn.zaldavia.tfboys.entity.Score;
import cn.zaldavia.tfboys.entity.shop.Product;

import java.util.List;

public class ProductShowResp extends RespBase {
	
	private Product data;
	private List<Assess> assesslist;
	private List<Adv> pics;
	private Score score;

	public Product getData() {
		return data;
	}

	public void setData(Product data) {
		this.data = data;
	}

	public List<Assess> getAssesslist() {
		return assesslist;
	}

	public void setAssesslist(List<Assess> assesslist) {
		this.assesslist = assesslist;
	}

	public List<Adv> getPics() {
		return pics;
	}

	public void setPics(List<Adv> pics) {
		this.pics = pics;
	}

	public Score getScore() {
		return score;
	}

	public void setScore(Score score) {
		this.score = score;
	}

}
