/*
 * Holds an introduction entry: a name and a title, content, one picture and a thumbnail, plus a
 * list of images as Adv items.
 */
package cn.zaldavia.tfboys.entity;

import java.util.List;

/**
 * An introduction block (family, member, idea...): name or title, content, images.
 */
public class FamilyIntro extends BaseEntity {
	private long id = 0;
	private String name = "";
	private String title = "";
	private String content = "";
	private String pic = "";
	private String thumb = "";
	/**
	 * No initial value, so it stays null when the JSON has no pics.
	 */
	private List<Adv> pics;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public String getThumb() {
		return thumb;
	}

	public List<Adv> getPics() {
		return pics;
	}
}
