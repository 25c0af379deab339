/*
 * Holds the number of ratings for each of one to five stars, plus fivescore as the five-star rate.
 * All start at zero and are read-only; fivescore is taken as given, not computed from the five
 * counts.
 */
package cn.zaldavia.tfboys.entity;

/**
 * 商品评分: the number of assessments per star and the five-star rate.
 */
public class Score extends BaseEntity {
    private int one = 0;
    private int two = 0;
    private int three = 0;
    private int four = 0;
    private int five = 0;
    private double fivescore = 0;

    public int getOne() {
        return one;
    }

    public int getTwo() {
        return two;
    }

    public int getThree() {
        return three;
    }

    public int getFour() {
        return four;
    }

    public int getFive() {
        return five;
    }

    public double getFivescore() {
        return fivescore;
    }
}
